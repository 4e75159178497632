/*
 * Zero-argument action that records the purchase token through InAppPayModel.savePaymentData, then
 * runs the completion callback.
 */
package app.inapp

import com.android.billingclient.api.Purchase

class AcknowledgePurchaseAction(
    private val model: InAppPayModel,
    private val purchase: Purchase,
    private val onDone: () -> Unit
) : () -> Unit {

    override fun invoke() {
        InAppPayModel.savePaymentData(model, purchase.purchaseToken ?: "")
        onDone.invoke()
    }
}
