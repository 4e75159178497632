/*
 * Opens the item shop screen on the tab type chosen in the web page's input. Input of any other
 * model type opens nothing.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenItemshopPage
import com.belnovex.mobile.itemShop.ActivityItemShop

class BelnovexOpenItemshopPage(manager: BridgeManager) : Bridge() {

    override var manager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(MInOpenItemshopPage::class.java)
        val input = inputObject
        if (input is MInOpenItemshopPage) {
            val intent = Intent(manager.context, ActivityItemShop::class.java)
            // Maps the web type string to a shop type: "support" to Support, "cash" to Voucher,
            // and "ticket" or any other value to Ticket.
            val itemShopType = when (input.type) {
                "support" -> ActivityItemShop.ItemShopType.Support
                "cash" -> ActivityItemShop.ItemShopType.Voucher
                "ticket" -> ActivityItemShop.ItemShopType.Ticket
                else -> ActivityItemShop.ItemShopType.Ticket
            }
            intent.putExtra("type", itemShopType)
            // The verify flag is passed through unchanged for the shop screen to read.
            intent.putExtra("isVerify", input.is_verify)
            manager.activity.startActivity(intent)
        }
        return ResultType.Done
    }

}
