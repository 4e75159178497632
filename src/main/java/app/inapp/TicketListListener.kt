/*
 * Fills a caller-supplied ticket list from an AuthResult and reports the outcome through the
 * callback. On status 1, subscription tickets are added first with the last flag true, then
 * nobless tickets with it false. holder.noblessData is set before the callback gets "SUCCESS". Any
 * other status, or a failed call, clears holder.noblessData and sends "FAILED" with nulls.
 */
package app.inapp

import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.AuthResult
import kotlin.jvm.internal.Ref

/**
 * ticketList is only appended to here, never cleared, so reusing one list across calls keeps
 * earlier entries.
 */
class TicketListListener (private val holder: WalletViewModel,
                          private val callback: (String, ItemShopTicket?, ArrayList<ItemShopTicket>?) -> Unit,
                          private val noblessRef: Ref.ObjectRef<ItemShopTicket>,
                          private val ticketList : ArrayList<ItemShopTicket>) : RetrofitDataListener<AuthResult> {
    override fun onFailed(code: Int, msg: String) {
        holder.noblessData = null
        callback.invoke("FAILED", null, null)
    }

    override fun onSuccess(`object`: AuthResult) {
        val data = `object`

        if(data.status == 1) {
            for(item in data.data.getValidSubscriptionTickets()) {
                // "1m" or "1M" becomes "1개월"; any other value gets "일" appended, so "30" becomes
                // "30일".
                val strTitle = if(item.item_day == "1m" || item.item_day == "1M") "1개월" else
                    item.item_day + "일"
                // The label is removed from the name ignoring case, then trimmed, so the name and
                // period are shown separately.
                val productName = item.item_name.replace(strTitle, "", true).trim()

                ticketList.add(ItemShopTicket(productName, strTitle, item.item_mana, item.item_cash,
                    item.item_mana_code, item.item_cash_code, item.item_money, item.item_message, item.add_text, true))
            }
            for((index, item) in data.data.nobless_ticket.withIndex()) {
                if(index == 0) {
                    // Only the first nobless ticket goes into noblessRef, with empty money and
                    // message; with no nobless tickets, noblessRef keeps its earlier value.
                    noblessRef.element = ItemShopTicket(item.item_name, item.item_day + "일",
                        item.item_mana, item.item_cash, item.item_mana_code, item.item_cash_code, "", "", " ")
                }
                ticketList.add(ItemShopTicket(item.item_name, item.item_day + "일",
                    item.item_mana, item.item_cash, item.item_mana_code, item.item_cash_code, item.item_money, item.item_message, item.add_text, false))
            }
            holder.noblessData = data.data.nobless_data
            callback.invoke("SUCCESS", noblessRef.element, ticketList)
        } else {
            holder.noblessData = null
            // Delegating to onFailed makes a non-1 status look exactly like a failed request.
            onFailed(0, "")
        }
    }
}
