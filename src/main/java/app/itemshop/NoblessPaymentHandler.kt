/*
 * Hides the progress dialog on every call. When paid is true and the fragment still has an
 * activity, it launches the purchase flow for the one-month nobless subscription product, if the
 * store's product details include it.
 */
package app.itemshop

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment

class NoblessPaymentHandler(
    private val itemShop: TicketItemShopFragment,
) : (Boolean) -> Unit {
    override operator fun invoke(paid: Boolean) {
        BelnovexProgressDialog.hideDialog()
        if (!paid) return
        val host = itemShop
        val context = host.activity ?: return
        val pay = host.inAppPayModel
        val param = host.requestParams
        val product = pay.productDetailsList.firstOrNull {
            it.productId == "nobless_subscription.1month"
        }
        if (product != null) {
            // Works on a copy, so adding the subscription flag leaves the fragment's own
            // parameters unchanged.
            val extra = param.toMutableMap()
            extra["is_subscription"] = "Y"
            pay.payHelper.launchPurchaseFlow(context, product, extra, "")
        }
    }
}
