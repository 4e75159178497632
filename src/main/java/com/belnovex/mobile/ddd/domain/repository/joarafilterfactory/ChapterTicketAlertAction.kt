/*
 * A suspending action that always opens the ticket item shop for its chapter, switching to the
 * main dispatcher for that call.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.itemShop.ActivityItemShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChapterTicketAlertAction(
    private val chapter: JFFChapter
): suspend ()->Unit
{
    override suspend fun invoke() {
        withContext(Dispatchers.Main) {
            chapter.goItemShop(ActivityItemShop.ItemShopType.Ticket)
        }
    }
}
