/*
 * Starts a cash purchase of the voucher held by inAppPayModel, using the given coupon code. It
 * sends a copy of the fragment's request parameters plus fixed purchase fields, and does nothing
 * when the fragment has no activity.
 */
package app.itemshop

import java.util.regex.Pattern

class PurchaseCouponAction(
    private val viewModel: ItemShopVoucherFragment,
    private val couponCode: String
) : () -> Unit {
    override fun invoke() {
        val act = viewModel.activity
        if (act != null) {
            val inAppPayModel = viewModel.inAppPayModel
            val requestParams = viewModel.requestParams
            val productDetails = inAppPayModel.findProductDetails(inAppPayModel.shopVoucher.product)
            // toMutableMap copies the parameters, so the fragment's own map is not changed.
            val map = requestParams.toMutableMap()
            // Every non-digit is stripped, so "1,200원" becomes "1200".
            val amount = Pattern.compile("[^0-9]").matcher(inAppPayModel.shopVoucher.price).replaceAll("")
            map["amount"] = amount
            map["is_event"] = "N"
            map["count"] = "1"
            map["buy_type"] = "cash"
            map["is_sandbox"] = "N"
            map["check_consumption"] = "Y"
            inAppPayModel.payHelper.launchPurchaseFlow(act, productDetails, map, couponCode = couponCode)

        }
    }
}
