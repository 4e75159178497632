package app.inapp

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import t.h_2

class UnacknowledgedPurchaseListener(
    private val callback: (Purchase) -> Unit
) : h_2 {
    /**
     * Only response code 0 (OK) is handled. A purchase whose acknowledged flag is missing counts
     * as acknowledged and is skipped.
     */
    override fun a(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        if (billingResult.responseCode == 0) {
            for (purchase in purchasesList) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    callback.invoke(purchase)
                }
            }
        }
    }
}
