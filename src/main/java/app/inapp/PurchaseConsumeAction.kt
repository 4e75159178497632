package app.inapp

import com.android.billingclient.api.Purchase

class PurchaseConsumeAction(
    private val model: InAppPayModel,
    private val purchase: Purchase,
    private val callback: () -> Unit
): () -> Unit {
    /**
     * The stored order data is removed before callback runs.
     */
    override fun invoke() {
        // The verification succeeded, so the stored payment data of the order is dropped.
        val orderId = purchase.orderId ?: ""
        InAppPayModel.savePaymentData(model, orderId)
        callback.invoke()
    }
}
