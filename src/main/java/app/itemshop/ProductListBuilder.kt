/*
 * Rebuilds the voucher fragment's item list once store product details are available. It copies
 * store prices onto matching shop items, installs a new PurchaseItemAdapter, restores the selected
 * coupon and attaches a ProductSelectListener.
 */
package app.itemshop

import app.ui.binding.ItemShopBinding

class ProductListBuilder(
    private val owner: ItemShopVoucherFragment,
    private val binding: ItemShopBinding,
) : () -> Unit {
    override operator fun invoke() {
        val active = owner
        val productDetailsList = active.inAppPayModel.productDetailsList
        // Copy the store price and currency onto the matching shop items
        for (i in productDetailsList) {
            // Items are matched by product id: store products without a shop item are skipped, and
            // only the first matching item is updated.
            active.items.find { it.product == i.productId }?.let { item ->
                item.googleFormattedPrice = i.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                // Without one-time offer details, the price becomes empty and the currency falls
                // back to KRW.
                item.googleCurrencyCode = i.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "KRW"
            }
        }
        active.adapter = PurchaseItemAdapter(active.items)
        binding.itemRecycler.adapter = active.adapter
        try {
            // The index check keeps a saved selection within the label list. Any exception from
            // selectCoupon is printed and ignored, so the listener is still attached.
            if (active.selectedIndex < active.labels.size) {
                active.selectCoupon(active.selectedIndex, binding.spinner)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        active.adapter.listener = ProductSelectListener(active)
        active.adapter.notifyDataSetChanged()
    }
}
