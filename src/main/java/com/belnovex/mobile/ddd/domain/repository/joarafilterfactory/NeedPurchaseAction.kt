/*
 * Handles a purchase-required error for a chapter. It hides the progress dialog, parses the error
 * message body as rental data, and rewrites the caller's errorInfoList in place so the entry for
 * code 9929 or 9930 fits the book's rental and noble flags. It then shows the alert with three
 * actions. The second action repeats the same rentable, noblepreStatus and isNobless branching as
 * the text rewrite, so a change to one branch needs the matching change in the other.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.model.JMRentData
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun JFFChapter.needPurchaseAction(
    activity: Activity,
    errorInfoList: MutableList<ErrorInfo>,
    noblePreErrorText: AlertDialogErrorText,
    nobleErrorText: AlertDialogErrorText,
    executionInfo: UseCaseExecutionInfo,
    errorMsg: String
) {
    BelnovexProgressDialog.hideDialog()

    // errorMsg must be JSON matching JMRentData, and rentData may be null.
    val jmRentData = Gson().fromJson(errorMsg, JMRentData::class.java)
    val rentData = jmRentData.rentData

    // Replace the matching dialog entry with one that fits the rental state of the chapter
    rentData?.apply {
        // Rentability depends on this chapter's sortno and the book's chapter count; the same
        // check is made again in the second action.
        if (isRentable(this@needPurchaseAction.sortno, this@needPurchaseAction.book?.cntChapter)) {
            if (this@needPurchaseAction.book?.noblepreStatus != "Y" && this@needPurchaseAction.book?.isNobless == true) {
                // The list must already hold an entry with code 9929, because indexOfFirst yields
                // -1 when it is missing. Only that entry is swapped, keeping its position.
                val index = errorInfoList.indexOfFirst { it.errorCode == 9929 }
                errorInfoList[index] = ErrorInfo(
                    9929,
                    AlertDialogErrorText(
                        title = "대여권 이벤트 회차",
                        message = "감상 방법을 선택하세요.",
                        subMessage = "보유 대여권: ${this@apply.remainCoupon}장",
                        firstBtnText = "대여",
                        secondBtnText = "이용권 구매"
                    )
                )
            } else if (this@needPurchaseAction.book?.noblepreStatus == "Y") {
                val index = errorInfoList.indexOfFirst { it.errorCode == 9929 }
                errorInfoList[index] = ErrorInfo(
                    9929,
                    AlertDialogErrorText(
                        title = "대여권 이벤트 회차",
                        message = "감상 방법을 선택하세요.",
                        subMessage = "보유 대여권: ${this@apply.remainCoupon}장",
                        firstBtnText = "대여",
                        secondBtnText = "이용권 구매"
                    )
                )
            } else {
                // Reached when noblepreStatus is not "Y" and isNobless is not true; the buttons
                // differ from the two branches above.
                val index = errorInfoList.indexOfFirst { it.errorCode == 9929 }
                errorInfoList[index] = ErrorInfo(
                    9929,
                    AlertDialogErrorText(
                        title = "대여권 이벤트 회차",
                        message = "감상 방법을 선택하세요.",
                        subMessage = "보유 대여권: ${this@apply.remainCoupon}장",
                        firstBtnText = "딱지로 구매",
                        secondBtnText = "대여"
                    )
                )
            }
        } else {
            // When the chapter is not rentable and neither flag matches, the 9930 entry is left as
            // it was.
            if (this@needPurchaseAction.book?.noblepreStatus == "Y") {
                val index = errorInfoList.indexOfFirst { it.errorCode == 9930 }
                errorInfoList[index] = ErrorInfo(9930, noblePreErrorText)
            } else if (this@needPurchaseAction.book?.isNobless == true) {
                val index = errorInfoList.indexOfFirst { it.errorCode == 9930 }
                errorInfoList[index] = ErrorInfo(9930, nobleErrorText)
            }
        }
    }

    val alertDialogErrorAction: AlertDialogErrorAction = AlertDialogErrorAction(
        {
            // First action always delegates to ChapterRentAlertAction, even with null rentData.
            ChapterRentAlertAction(rentData, this@needPurchaseAction)()
        },
        {
            if (rentData != null && rentData.isRentable(this@needPurchaseAction.sortno, this@needPurchaseAction.book?.cntChapter)) {
                if ((this@needPurchaseAction.book?.noblepreStatus != "Y") && this@needPurchaseAction.book?.isNobless == true) {

                    // The ticket alert is run on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        ChapterTicketAlertAction(this@needPurchaseAction)()
                    }
                } else if (this@needPurchaseAction.book?.noblepreStatus == "Y") {

                    rentChapter(rentData)
                } else {
                    buyChapter()
                }
            } else {
                // Not rentable or no rental data: noblepreStatus "Y" buys the chapter, any other
                // case reports failure.
                if (this@needPurchaseAction.book?.noblepreStatus == "Y") {
                    buyChapter()
                } else {
                    withContext(Dispatchers.Main) {
                        executionInfo.failureAction?.invoke()
                    }
                }
            }
        },
        {
            // Third action invokes the failure callback without switching dispatcher, unlike the
            // branch above.
            executionInfo.failureAction?.invoke()
        }
    )

    // The raw errorMsg goes along with the list modified above.
    showAlert(errorMsg, activity, alertDialogErrorAction, errorInfoList)
}
