/*
 * Handles a tap on a shop row. It switches the fragment's footer between the subscription button
 * layout and the bottom layout, then copies the tapped item's codes, prices, date and title into
 * TicketItemShopFragment. Last, it moves the adapter's selectedPosition and redraws every row.
 */
package com.belnovex.mobile.itemShop

import android.view.View

class ItemSelectHandler(private val holder: TicketItemShopFragment) : ItemShopAdapter.OnItemSelectListener {

    override fun onItemSelected(position: Int) {
        val adapter     = holder.adapter
        val item        = adapter.items[position]
        val isSubscribe = item.isSubscription
        // Returns before any change, so tapping a locked subscription (fixedChecked, or not
        // selectable) leaves the current selection and footer as they were.
        if (isSubscribe && (adapter.fixedChecked || !adapter.selectable)) return  // 해당 구독은 선택 불가능

        // Throws if holder.binding is null at the time of the tap.
        val binding     = holder.binding!!
        binding.run {
            val btnLayout = subscriptionLayout
            val rightLayout = clayoutBottom
            // A subscription row shows subscriptionLayout and hides clayoutBottom, and any other
            // row does the reverse, so exactly one of the two is visible after a tap.
            if (isSubscribe) {
                rightLayout.visibility = View.GONE
                btnLayout.visibility = View.VISIBLE
            } else {
                rightLayout.visibility = View.VISIBLE
                btnLayout.visibility = View.GONE
            }
        }

        holder.run {
            manaItemCode    = item.manaId
            ticketItemCode  = item.cashId
            manaPrice       = item.mana
            ticketPrice     = item.cash
            ticketDate      = item.date
            ticketIdName    = item.title
        }

        adapter.run {
            selectedPosition = position
            // Every row is rebound, so the row that was selected before loses its checked radio
            // and highlight as the new row gains them.
            notifyDataSetChanged()
        }
    }
}
