/*
 * Invoking it calls removeSubscription on the given ticket item shop fragment.
 */
package app.itemshop

import com.belnovex.mobile.itemShop.TicketItemShopFragment

class ItemShopRefresher(
    private val itemShop: TicketItemShopFragment,
) : () -> Unit {
    override operator fun invoke() {
        itemShop.removeSubscription()
    }
}
