package com.belnovex.mobile.itemShop

import android.view.View

/**
 * Picks the initial selection after items load. The first subscription wins if subscriptions are
 * selectable and not locked by fixedChecked; otherwise the first free ticket is chosen.
 */
class SelectionUpdater(private val holder: TicketItemShopFragment) : () -> Unit {
    override fun invoke() {
        val binding     = holder.binding!!
        val adapter     = holder.adapter

        val subsIndex   = adapter.items.indexOfFirst { it.isSubscription }

        binding.itemshopTitle.text =
            if (subsIndex < 0) "노블레스 자유 이용권"
            else "노블레스 정기구독 & 자유 이용권"

        val freeIndex       = adapter.items.indexOfFirst { !it.isSubscription }
        // For example, with items [ticket, subscription, ticket], this gives 1 when selectable and
        // not fixedChecked, and 0 otherwise.
        val freeSubsIndex   = if (!adapter.fixedChecked && adapter.selectable && subsIndex >= 0) subsIndex else freeIndex

        binding.run {
            val btnLayout = subscriptionLayout
            val rightLayout = clayoutBottom
            when {
                freeSubsIndex >= 0 -> {
                    adapter.selectedPosition = freeSubsIndex

                    if (adapter.items[freeSubsIndex].isSubscription) {
                        rightLayout.visibility = View.GONE
                        btnLayout.visibility = View.VISIBLE
                    } else {
                        rightLayout.visibility = View.VISIBLE
                        btnLayout.visibility = View.GONE
                    }
                }
                else -> {
                    rightLayout.visibility = View.GONE
                    btnLayout.visibility = View.GONE
                }

            }
        }

        adapter.notifyDataSetChanged()
    }
}
