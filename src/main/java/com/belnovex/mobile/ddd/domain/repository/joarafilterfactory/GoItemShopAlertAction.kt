/*
 * A suspend callback that switches to the main dispatcher and then has the chapter open the item
 * shop with the Voucher shop type.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.belnovex.mobile.itemShop.ActivityItemShop

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class GoItemShopAlertAction(private val chapter: JFFChapter) : suspend () -> Unit {
    public override suspend operator fun invoke() {
        withContext(Dispatchers.Main) { chapter.goItemShop(ActivityItemShop.ItemShopType.Voucher) }
    }
}
