package app.itemshop

/**
 * Host callbacks of the voucher page: the result panel's button and the billing-info update that
 * precedes a purchase without stored request data.
 */
interface ItemShopDialogHelper {
    fun onPurchaseSuccess()
    fun postUpdateBillingInfo(productId: String, prodIdInfo: String, onResult: (Boolean) -> Unit)
}
