/*
 * Handles a server reply saying a chapter must be paid for, by turning it into rent data and
 * choosing one action on the chapter. If the rent data accepts the chapter, it is rented.
 * Otherwise it is bought, unless the book is nobless without a "Y" noblepreStatus; then an alert
 * offers the ticket item shop. The progress dialog is hidden before any branch runs.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.google.gson.Gson
import com.belnovex.mobile.ddd.domain.model.JMRentData
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.ActivityItemShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chapter carries out every resulting action; activity and errorInfoList are only passed on to
 * the alert.
 */
class ErrorNeedPurchaseAction(
    private val chapter: JFFChapter,
    private val activity: Activity,
    private val errorInfoList: List<ErrorInfo>,
) {
    suspend operator fun invoke(result: String) {
        BelnovexProgressDialog.hideDialog()
        val gson = Gson()
        val data = gson.fromJson(result, JMRentData::class.java) as JMRentData
        val rentData = data.rentData
        if (rentData != null) {
            // Renting wins over buying whenever the rent data accepts this chapter's sortno
            // against the book's chapter count.
            if (rentData.isRentable(chapter.sortno, chapter.book?.cntChapter)) {
                chapter.rentChapter(rentData)
            } else {
                // A null book makes isNobless != true hold, so that case falls to buying.
                if (chapter.book?.noblepreStatus == "Y" || chapter.book?.isNobless != true) {
                    chapter.buyChapter(true)
                } else {
                    val cancelAction: suspend () -> Unit = {}
                    // Confirming switches to the main dispatcher before opening the ticket shop;
                    // cancelling does nothing.
                    val confirmItemShop: suspend () -> Unit = {
                        withContext(Dispatchers.Main) {
                            chapter.goItemShop(ActivityItemShop.ItemShopType.Ticket)
                        }
                    }
                    val confirmAction = AlertDialogErrorAction(
                        confirmItemShop,
                        cancelAction
                    )
                    chapter.showAlert(
                        result,
                        activity,
                        confirmAction,
                        errorInfoList
                    )
                }
            }
        } else {
            // Without rent data the same nobless rule decides: an alert for a nobless book lacking
            // "Y" status, a purchase otherwise.
            if (chapter.book?.noblepreStatus != "Y" && chapter.book?.isNobless == true) {
                val cancelAction: suspend () -> Unit = {}
                val confirmItemShop: suspend () -> Unit = {
                    withContext(Dispatchers.Main) {
                        chapter.goItemShop(ActivityItemShop.ItemShopType.Ticket)
                    }
                }
                val confirmAction = AlertDialogErrorAction(
                    confirmItemShop,
                    cancelAction
                )
                chapter.showAlert(
                    result,
                    activity,
                    confirmAction,
                    errorInfoList
                )
            } else {
                chapter.buyChapter(true)
            }
        }
    }
}
