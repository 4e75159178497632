/*
 * On a tap, records the item at that position as the chosen voucher, moves the adapter's highlight
 * there, sets the base amount from its cash value and refreshes the bonus text.
 */
package app.itemshop

class ProductSelectListener(
    private val owner: ItemShopVoucherFragment,
) : PurchaseItemAdapter.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        val selected = owner.adapter.items[position]
        owner.inAppPayModel.shopVoucher = selected
        owner.adapter.selectedPosition = position
        owner.baseAmount = selected.cash
        owner.adapter.notifyDataSetChanged()
        owner.updateBonusText()
    }
}
