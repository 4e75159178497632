/*
 * Handles the error case where a webtoon chapter needs cash. ErrorNeedPurchaseCashWebtoonStrategy
 * passes it as the action to run when its condition matches. It hides the progress dialog, then
 * asks the chapter to show an alert built from the incoming message and a fixed prompt. One button
 * path opens the item shop on its Voucher type, and the other runs the use case's failure action.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.ActivityItemShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Typed as a suspend function of the message, so it can be stored and called wherever such an
 * action is expected.
 */
internal class ErrorNeedPurchaseCashWebtoonAction(
    private val chapter: JFFWebtoonChapter,
    private val activity: Activity,
    private val executionInfo: UseCaseExecutionInfo
) : suspend (String) -> Unit {
    override suspend fun invoke(s: String) {
        // Hide the progress dialog before the alert is shown.
        BelnovexProgressDialog.hideDialog()

        // JEPaymentEvent's webtoonAlert is read on each call, not when the action is built.
        chapter.showAlert(
            s,
            activity,
            AlertDialogErrorAction(
                {
                    // Both buttons switch to the main dispatcher, since opening the item shop is
                    // UI work whatever thread the callback runs on.
                    withContext(Dispatchers.Main) {
                        chapter.goItemShop(ActivityItemShop.ItemShopType.Voucher)
                    }
                },
                {
                    withContext(Dispatchers.Main) {
                        // With no failureAction set, declining does nothing further here.
                        executionInfo.failureAction?.invoke()
                    }
                }
            ),
            arrayListOf(
                ErrorInfo(
                    null,
                    AlertDialogErrorText(
                        null,
                        "딱지가 부족합니다.\n딱지를 구매하시겠습니까?",
                        null,
                        JEPaymentEvent.getInstance().webtoonAlert,
                        null,
                        "구매"
                    )
                )
            ),
            true
        )
    }

}
