/*
 * Clears the stored in-app request data through InAppPayModule, then hands the purchase on to the
 * callback.
 */
package app.inapp

import com.android.billingclient.api.Purchase

class PurchaseForwarder(
    private val model: InAppPayModel,
    private val callback: (Purchase) -> Unit
) : (Purchase) -> Unit {
    override fun invoke(purchase: Purchase) {
        InAppPayModule.clearRequestData()
        callback(purchase)
    }
}
