/*
 * Decides what happens to a chapter when this suspending action runs: rent it, buy it, or open the
 * ticket item shop, based on the optional rent data and the book's flags.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.ddd.domain.entity.JERentData
import com.belnovex.mobile.itemShop.ActivityItemShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChapterRentAlertAction(
    private val rentData: JERentData?,
    private val chapter: JFFChapter
): suspend ()->Unit
{
    override suspend fun invoke() {
        if (
            rentData != null
            && rentData.isRentable(chapter.sortno, chapter.book?.cntChapter)
        ) {
            // A rentable chapter still goes to the ticket shop when noblepreStatus is "Y". Shop
            // calls switch to the main dispatcher.
            if (chapter.book?.noblepreStatus == "Y") {
                withContext(Dispatchers.Main) {
                    chapter.goItemShop(ActivityItemShop.ItemShopType.Ticket)
                }
            } else {
                chapter.rentChapter(rentData)
            }
        } else if (chapter.book?.noblepreStatus == "Y" || chapter.book?.isNobless == true) {
            withContext(Dispatchers.Main) {
                chapter.goItemShop(ActivityItemShop.ItemShopType.Ticket)
            }
        } else {
            chapter.buyChapter()
        }
    }
}
