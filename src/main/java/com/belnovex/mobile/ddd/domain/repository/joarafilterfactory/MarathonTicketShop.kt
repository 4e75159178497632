/*
 * Extension that opens the item shop on its ticket tab for a chapter.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.itemShop.ActivityItemShop

internal fun JFFChapter.marathonTicketShop() {
    goItemShop(ActivityItemShop.ItemShopType.Ticket)
}
