/*
 * Holds the Play Billing setup for in-app purchases as one shared instance, plus a store of
 * payment data kept per order id under a single preferences key. initBillingClient must run before
 * queryProductDetails, because the query connects through the client that initBillingClient
 * builds; both go through payHelper. loadPaymentData reads stored order data back, and
 * retryPendingVerifications sends it for verification again. savePaymentData removes it once a
 * verification succeeds or fails with one of three listed codes.
 */
package app.inapp

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import app.auth2.UserManager
import app.prefs.PrefsHelper
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class InAppPayModel(activity: Activity, context: Context) {

    val retrofitPay = RetrofitPay()
    val payHelper: InAppPayModule = InAppPayModule(activity, context)
    /**
     * Searched by findProductDetails and emptied by reset and initBillingClient.
     */
    val productDetailsList = ArrayList<ProductDetails>()
    /**
     * Starts as an empty ProductInfo. initBillingClient passes the object held at that moment to
     * the user-choice launcher, so a later reassignment does not reach an already built client.
     */
    var shopVoucher: ProductInfo

    init {
        shopVoucher = ProductInfo()
    }

    fun retryPendingVerifications() {
        // Each order id key in the stored JSON is sent for verification using the map built by
        // loadPaymentData, which adds the token when it is valid.
        if (PrefsHelper.getJsonLength(ApplicationBELNOVEX.requireInstance(), PAYMENT_DATA_KEY) > 0) {
            // Iterate through all orders and retry verification
            val iterator = PrefsHelper.getJsonObject(ApplicationBELNOVEX.requireInstance(), PAYMENT_DATA_KEY).keys()
            while (iterator.hasNext()) {
                val orderId = iterator.next()
                val payments = loadPaymentData(orderId)
                retrofitPay.postVerifyPlayStore(payments, object : RetrofitDataListener<BaseResponse> {
                    override fun onSuccess(data: BaseResponse) {
                        savePaymentData(this@InAppPayModel, orderId)
                    }

                    override fun onFailed(errorCode: Int, message: String) {
                        // Apart from success, only these three error codes remove the stored data.
                        // On any other failure the order stays stored for the next retry.
                        if (errorCode == 9901 || errorCode == 9964 || errorCode == 9965) {
                            savePaymentData(this@InAppPayModel, orderId)
                        }
                    }
                })
            }
        }
    }

    companion object {
        private const val PAYMENT_DATA_KEY = "sp_key_in_app_payment_data"

        @Volatile
        private var instance: InAppPayModel? = null

        fun create(activity: Activity, context: Context): InAppPayModel {
            // Double-checked locking on the volatile field. Only the call that builds the instance
            // uses its activity and context; later calls return the same instance until reset
            // clears it.
            return instance ?: synchronized(this) {
                instance ?: InAppPayModel(activity, context).also { instance = it }
            }
        }

        fun savePaymentData(model: InAppPayModel, orderId: String) {
            // Remove the stored payment data of the order
            PrefsHelper.removeJsonKey(ApplicationBELNOVEX.requireInstance(), PAYMENT_DATA_KEY, orderId)
        }

        fun loadPaymentData(orderId: String): LinkedHashMap<String, String> {
            val orderJson = PrefsHelper.getJsonString(ApplicationBELNOVEX.requireInstance(), PAYMENT_DATA_KEY, orderId)
            // An empty stored string gives an empty map without any parsing.
            if (orderJson.isEmpty()) {
                return LinkedHashMap()
            }

            val orderObject = JSONObject(orderJson)
            val payments = LinkedHashMap<String, String>()
            val iterator = orderObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                payments[key] = orderObject.optString(key)
            }

            // Add token if valid
            if (UserManager.hasValidToken(ApplicationBELNOVEX.requireInstance())) {
                // Any stored "token" key is overwritten here. For example, stored {"a":"1"} with a
                // valid token becomes a=1 followed by token.
                payments["token"] = PrefsHelper.getString(ApplicationBELNOVEX.requireInstance(), "str_user_token")
            }

            return payments
        }

        fun storePaymentData(orderId: String, payments: Map<String, String>) {
            val orderObject = JSONObject()
            for ((key, value) in payments) {
                orderObject.put(key, value)
            }
            // The order's map is kept as a JSON string under orderId inside the PAYMENT_DATA_KEY
            // object, which is the layout loadPaymentData reads back.
            PrefsHelper.putJsonValue(ApplicationBELNOVEX.requireInstance(), PAYMENT_DATA_KEY, orderId, orderObject.toString())
        }
    }

    fun reset() {
        // Clearing the shared instance lets the next create call build a fresh model. The billing
        // connection, activity, purchase callback and product details are dropped along with it.
        instance = null
        payHelper.billingClient?.endConnection()
        payHelper.activity = null
        payHelper.onPurchaseCallback = null
        productDetailsList.clear()
    }

    fun findProductDetails(product: String): ProductDetails {
        for (productDetails in productDetailsList) {
            if (product == productDetails.productId) {
                return productDetails
            }
        }
        // Fall back to the first product when none matches.
        return productDetailsList[0]
    }

    fun initBillingClient(
        productCode: String,
        productId: String,
        isBelnovexPayment: Boolean
    ) {
        // Old product details and the previous connection are dropped before a new client replaces
        // them, so details from an earlier setup cannot be matched.
        productDetailsList.clear()
        payHelper.billingClient?.endConnection()
        val country = PrefsHelper.getString(ApplicationBELNOVEX.requireInstance(), "SP_KEY_USER_PLAY_COUNTRY")
            .uppercase(Locale.ROOT)
        // User choice billing is only enabled when the stored Play country is KR and
        // isBelnovexPayment is false. Uppercasing with Locale.ROOT makes "kr" match too.
        payHelper.billingClient = if (country == "KR" && !isBelnovexPayment) {
            BillingClient.newBuilder(payHelper.context)
                .setListener(payHelper::onPurchasesUpdated)
                .enablePendingPurchases()
                .enableUserChoiceBilling(PurchaseWebViewLauncher(payHelper, shopVoucher, productCode, productId)::launchWebView)
                .build()
        } else {
            BillingClient.newBuilder(payHelper.context)
                .setListener(payHelper::onPurchasesUpdated)
                .enablePendingPurchases()
                .build()
        }
    }

    fun queryProductDetails(
        productList: List<String>,
        isSubscription: Boolean,
        callback: () -> Unit
    ) {
        Log.d("InAppPayModel", "Starting connection. Products: $productList, isSubscription: $isSubscription")
        // Everything below runs only inside the callback given to connectBillingClient.
        payHelper.connectBillingClient {
            Log.d("InAppPayModel", "Google connection established")
            val handler = ProductDetailsHandler(isSubscription, this, callback)

            val products = productList.map { product ->
                QueryProductDetailsParams.Product.newBuilder().apply {
                    setProductId(product)
                    // The type comes from the query: a subscription query asks for subs, any other for inapp.
                    setProductType(if (isSubscription) "subs" else "inapp")
                }.build()
            }

            val params = QueryProductDetailsParams.newBuilder().apply {
                setProductList(products)
            }.build()

            // Only the details list is handed on, and the billing result argument is ignored.
            // handler is invoked as a function.
            payHelper.billingClient?.queryProductDetailsAsync(params) { _, details -> handler(details) }
        }
    }
}
