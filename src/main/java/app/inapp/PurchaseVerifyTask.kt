/*
 * Runnable that sends the purchase verification request with sendRequester. The listener is a
 * ProgressHideListener wrapped around a PurchaseConsumeAction, which removes the order's stored
 * data and then calls successCallback.
 */
package app.inapp

import com.android.billingclient.api.Purchase
import java.util.LinkedHashMap

class PurchaseVerifyTask(
    private val model: InAppPayModel,
    private val sendRequester: Map<String, String>,
    private val purchase: Purchase,
    private val successCallback: () -> Unit
): Runnable {
    override fun run() {
        val sb = PurchaseConsumeAction(model, purchase, successCallback)
        val secusb = ProgressHideListener(sb)
        model.retrofitPay.postVerifyPlayStore(sendRequester, secusb)
    }
}
