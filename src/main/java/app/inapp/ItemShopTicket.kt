/*
 * Holds display text and ids for one shop ticket, plus a flag for subscription items. Every field
 * has a default.
 */
package app.inapp

data class ItemShopTicket(
    val title: String = "",
    val date: String = "",
    val mana : String = "",
    val cash : String = "",
    val manaId : String = "",
    val cashId : String = "",
    val money: String = "",
    val message: String = "",
    val add_text: String = " ",
    val isSubscription: Boolean = false // 구독 아이템 플래그
)
