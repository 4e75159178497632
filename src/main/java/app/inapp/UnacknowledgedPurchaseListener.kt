/*
 * When a purchase query returns code 0, passes each purchase that isn't acknowledged yet to the
 * callback. On any other code the callback is never called.
 */
package app.inapp

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class UnacknowledgedPurchaseListener(
    private val callback: (Purchase) -> Unit
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        if (billingResult.responseCode == 0) {
            for (purchase in purchasesList) {
                if (!purchase.isAcknowledged) {
                    callback.invoke(purchase)
                }
            }
        }
    }
}
