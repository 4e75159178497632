/*
 * Copies the result of a ticket lookup into TicketItemShopFragment. On "SUCCESS" it shows loading,
 * stores the ticket's ids, prices, date and title, and appends any items. Any other status hides
 * loading. onComplete runs after either branch.
 */
package app.itemshop

import com.belnovex.mobile.itemShop.TicketItemShopFragment
import app.inapp.ItemShopTicket

class PurchaseResultHandler2(
    private val fragment: TicketItemShopFragment,
    private val onComplete: () -> Unit
) : (String, ItemShopTicket?, ArrayList<ItemShopTicket>?) -> Unit {

    override fun invoke(status: String, ticket: ItemShopTicket?, items: ArrayList<ItemShopTicket>?) {
        when (status) {
            "SUCCESS" -> {
                fragment.setLoadingVisible(true)
                ticket?.let {
                    fragment.manaItemCode = it.manaId
                    fragment.ticketItemCode = it.cashId
                    fragment.manaPrice = it.mana
                    fragment.ticketPrice = it.cash
                    fragment.ticketDate = it.date
                    fragment.ticketIdName = it.title
                }
                // Appends rather than replaces, so earlier entries stay; a null list adds nothing.
                items?.let { fragment.items.addAll(it) }
            }

            else -> {
                fragment.setLoadingVisible(false)
            }
        }
        onComplete()
    }
}
