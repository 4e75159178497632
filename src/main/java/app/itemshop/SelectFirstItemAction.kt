package app.itemshop

import com.belnovex.mobile.itemShop.TicketItemShopFragment

/**
 * When invoked, tells the fragment's listener, if one is set, that index 1 was selected.
 */
internal class SelectFirstItemAction(private val fragment: TicketItemShopFragment) : () -> Unit {
    override fun invoke() {
        fragment.listener?.onIndexSelected(1)
    }
}
