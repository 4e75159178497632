/*
 * Queries the billing client for owned one-time (INAPP) purchases and routes them through
 * UnacknowledgedPurchaseListener to a PurchaseReceiptHandler for verification.
 */
package app.inapp

import android.content.Context
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.QueryPurchasesParams

class QueryInAppProductsAction(
    private val model: InAppPayModel,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        val payHelper = model.payHelper
        val onPurchaseResult = PurchaseReceiptHandler(model, context)
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(ProductType.INAPP)
            .build()
        // Because of the safe call, nothing is queried when payHelper has no billing client.
        payHelper.billingClient?.queryPurchasesAsync(queryPurchasesParams, UnacknowledgedPurchaseListener(onPurchaseResult))
    }
}
