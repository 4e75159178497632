/*
 * Wraps a Google Play BillingClient so callers can connect, start a purchase and get its outcome
 * back as callbacks. billingClient must be set before use, or connectBillingClient returns without
 * calling anything. A caller then starts launchPurchaseFlow from the onConnected callback, and the
 * client later reports to onPurchasesUpdated, which sends bought purchases to onPurchaseCallback
 * and other outcomes to onFailure as short string keys. launchPurchaseFlow saves the request log
 * data in preferences before it checks the launch result. clearRequestData removes that entry on a
 * failed launch, a cancel or an error.
 */
package app.inapp

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.prefs.PrefsHelper
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.ddd.application.usecase.EnvironmentUseCase
import com.belnovex.mobile.ddd.domain.repository.EnvironmentRepository
import com.belnovex.mobile.ddd.domain.service.EnvironmentService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import org.json.JSONObject
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import app.util.StringHelpers

/**
 * context is also read by PurchaseWebViewLauncher, which uses it to start the web view and read
 * preferences.
 */
class InAppPayModule(var activity: Activity?, val context: Context) {
    /**
     * Every method here reaches the client through a safe call. While it is null,
     * connectBillingClient returns early and launchPurchaseFlow ends up on its failure branch.
     */
    var billingClient: BillingClient? = null
    var onPurchaseCallback: ((Purchase) -> Unit)? = null
    /**
     * Gets one short key per outcome: failed connection, failed launch, cancel, pending, other
     * error or an unknown purchase state.
     */
    var onFailure: ((String) -> Unit)? = null

    /**
     * Calls onConnected once the client can be used. A setup result other than 0 (OK) goes to
     * onFailure instead, and a null billingClient calls neither.
     */
    fun connectBillingClient(onConnected: () -> Unit) {
        Log.d("InAppPayModule", "Attempting to connect to Google Play Billing")

        if (billingClient == null) {
            Log.e("BillingDebug", "billingClient가 null입니다. initializeBillingClient 호출이 필요합니다.")
            return
        }

        // When the client is ready, onConnected runs at once and no new setup is started.
        if (billingClient?.isReady() == true) {
            Log.d("BillingDebug", "billingClient가 이미 연결되어 있습니다. 바로 콜백 호출.")
            onConnected.invoke()
            return
        }

        // startConnection answers through the listener, so onConnected may run after this method
        // has already returned.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d("InAppPayModule", "Billing setup finished. Response code: ${billingResult.responseCode}")
                
                if (billingResult.responseCode == 0) {
                    Log.d("InAppPayModule", "Billing client connected successfully")
                    onConnected.invoke()
                } else {
                    Log.e("InAppPayModule", "Billing client connection failed. Error: ${billingResult.debugMessage}")
                    onFailure?.invoke("failed google connected")
                }
            }

            // A disconnect is only logged. A later connectBillingClient call finds isReady false
            // and starts a new connection.
            override fun onBillingServiceDisconnected() {
                Log.e("InAppPayModule", "Billing service disconnected")
            }
        })
    }

    /**
     * Builds the flow parameters for one product and opens the Play purchase screen. If the
     * product part can't be built, onFailure fires and the method ends before anything is saved.
     */
    fun launchPurchaseFlow(activity: FragmentActivity, productDetails: ProductDetails, requestLogData: Map<String, Any?>, couponCode: String) {

        // "subs" is the Play product type for subscriptions. Products of any other type go through
        // without an offer token.
        val isSubscriptions = productDetails.productType == "subs"

        val productDetailsParamsList = listOf(
            run {
                val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                builder.setProductDetails(productDetails)
                return@run if (isSubscriptions) {
                    // The token comes from the first subscription offer. If there is no offer or
                    // the token is null, the step yields null. An empty token throws.
                    val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    if (offerToken == null) null
                    else {
                        if (TextUtils.isEmpty(offerToken)) {
                            throw IllegalArgumentException("offerToken can not be empty")
                        }
                        builder.setOfferToken(offerToken)
                    }
                } else {
                    builder
                }
            }.let {
                // A null builder (a subscription with no offer token) reports failure. The elvis
                // return then leaves launchPurchaseFlow itself, not just the lambda.
                return@let if (it == null) {
                    onFailure?.invoke("failed flow billing")
                    null
                } else {
                    it.build()
                }
            } ?: return
        )

        // The account id sent with the purchase is the SHA-256 hex of the stored member id, not
        // the id itself.
        val obfuscatedAccountId = StringHelpers.sha256Hex(PrefsHelper.getString(activity, "str_user_member_id"))

        // The environment name goes into the payload. If building the environment chain or reading
        // it throws, the name falls back to "prd".
        val env = try {
            BelnovexNetwork.customRetrofit("https://api.store.example/")
            val environmentRepository =
                EnvironmentRepository(activity, BelnovexNetwork.etcApi)
            val environmentService = EnvironmentService(environmentRepository)
            val environmentUseCase =
                EnvironmentUseCase(activity, environmentService, BelnovexNetwork)
            val environment = environmentUseCase.fetchSavedEnvironment()
            environment.getEnvString()
        } catch (e: Exception) {
            Log.e(
                "BelnovexWebviewInit.run()",
                e.toString()
            )
            "prd"
        }

        // The profile id is the SHA-256 hex of a JSON text that holds coupon_code and env, so it
        // is always 64 hex characters. The coupon and env can't be read back from it.
        val googlePayLoad: String = StringHelpers.sha256Hex(JSONObject().apply {
            put("coupon_code", couponCode)
            put("env", env)
        }.toString())

        // 결제 요청 파라미터 생성
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(obfuscatedAccountId)
            .setObfuscatedProfileId(googlePayLoad)
            .build()

        // requestLogData is saved after launchBillingFlow returns and removed again unless the
        // code is 0. So the saved entry remains only after a launch that reported OK.
        val billingResult = billingClient?.launchBillingFlow(activity, params)

        // Each map entry becomes one JSON field, and the object is stored as text under a single
        // preferences key.
        val loginRequestObj = JSONObject()
        for ((key, value) in requestLogData) {
            loginRequestObj.put(key, value)
        }

        PrefsHelper.putJsonValue(ApplicationBELNOVEX.requireInstance(), "sp_key_in_app_request_data", "sp_key_in_app_request_data", loginRequestObj.toString())

        //실패
        if(billingResult?.responseCode != 0) {
            // A null client also lands here, because a null result's code compares unequal to 0.
            clearRequestData()
            onFailure?.invoke("failed flow billing")
        }
    }

    /**
     * Listener of the billing client: bought purchases go to onPurchaseCallback, a cancel, a pending
     * or an unknown state and any other error go to onFailure under the keys PurchaseErrorHandler knows.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only code 0 with a non-null list walks the purchases. Each purchase gets its own
        // callback, so one update can fire onPurchaseCallback more than once or mix in failures.
        // The saved request data is left in place on this path.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> onPurchaseCallback?.invoke(purchase)
                    Purchase.PurchaseState.PENDING -> onFailure?.invoke("failed pending")
                    else -> onFailure?.invoke("failed unspecified error")
                }
            }
        } else if (billingResult.responseCode == 1) {
            // Code 1 is the user cancel. The saved request data is dropped before the cancel key
            // goes out.
            clearRequestData()
            onFailure?.invoke("failed flow cancel")
        } else {
            // Reached by any other code, and also by code 0 with a null list.
            clearRequestData()
            onFailure?.invoke("failed flow error")
        }
    }

    /*
    * SP에 저장된 구매 요청 정보 삭제
    * */
    companion object {
        /**
         * Lives in the companion so it can run without a module instance. The failed-launch,
         * cancel and error paths call it before onFailure, but the pending and unknown-state paths
         * don't.
         */
        fun clearRequestData() {
            PrefsHelper.removeJsonKey(ApplicationBELNOVEX.requireInstance(), "sp_key_in_app_request_data", "sp_key_in_app_request_data")
        }
    }
}
