/*
 * Builds registration parameters for a purchase and posts a PurchaseVerifyTask whose completion
 * reports true to the callback. If data was stored earlier under the purchase token, it is merged
 * over the given params. Otherwise default fields are filled in, with the amount taken from the
 * voucher price or else from the product's price. The merged map is stored again under the token
 * before verification.
 */
package app.inapp

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import app.util.DialogManager
import java.util.regex.Pattern

class PurchaseRegisterHandler(
    private val model: InAppPayModel,
    private val params: Map<String, String>,
    private val callback: (Boolean) -> Unit
) : (Purchase) -> Unit {
    override fun invoke(purchase: Purchase) {
        val successNotifier = SuccessNotifier(callback)
        InAppPayModule.clearRequestData()
        val mutableParams = params.toMutableMap()
        val storedData = InAppPayModel.loadPaymentData(purchase.purchaseToken ?: "")
        val finalData = if (storedData.isEmpty()) {
            val price = model.shopVoucher.price
            // Strips every non-digit character, so "₩1,200" becomes "1200".
            val priceOnly = Pattern.compile("[^0-9]").matcher(price).replaceAll("")
            val validPrice = if (priceOnly.isEmpty()) {
                val product = purchase.products[0].let {
                    model.findProductDetails(it)
                }
                val subOfferDetails = product.oneTimePurchaseOfferDetails
                // Micros are divided by one million with truncation: 1,500,000,000 micros gives
                // "1500", and missing offer details give "0".
                val priceAmountMicros = ((subOfferDetails?.priceAmountMicros ?: 0L) / 1000000L).toString()
                Pattern.compile("[^0-9]").matcher(priceAmountMicros).replaceAll("")
            } else {
                priceOnly
            }

            mutableParams.apply {
                put("amount", validPrice)
                put("is_event", "N")
                put("count", "1")
                put("buy_type", "cash")
                put("is_sandbox", "N")
                put("receipt", purchase.originalJson)
                put("signature", purchase.signature)
                put("check_consumption", "Y")
            }
        } else {
            storedData.also { mutableParams.putAll(it) }
        }

        BelnovexProgressDialog.showDialog(DialogManager.context)
        val token = purchase.purchaseToken ?: ""
        InAppPayModel.storePaymentData(
            token,
            mutableParams
        )

        // Other purchase states skip verification and only hide the dialog, so the callback is
        // never given true.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Handler(Looper.getMainLooper()).post(PurchaseVerifyTask(model, mutableParams, purchase, successNotifier))
        } else {
            BelnovexProgressDialog.hideDialog()
        }
    }
}
