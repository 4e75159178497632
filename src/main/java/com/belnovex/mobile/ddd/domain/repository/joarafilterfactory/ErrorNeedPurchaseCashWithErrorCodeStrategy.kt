/*
 * Builds an error strategy for error code 8401 that shows an alert with a purchase button.
 * Invoking it produces an ErrorActionStrategy with a one-entry error list. Its action hides the
 * progress dialog and asks the chapter to show the alert with that same list. The second button
 * opens the Voucher item shop and the first runs the caller's failure action, each after switching
 * to Dispatchers.Main.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.itemShop.ActivityItemShop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 8401 에러일 때 [구매] 버튼이 있는 alert 를 띄우는 strategy
 */
class ErrorNeedPurchaseCashWithErrorCodeStrategy(
    private val activity: Activity,
    private val chapter: JFFWebtoonChapter,
    private val executionInfo: UseCaseExecutionInfo,
) : () -> ErrorActionStrategy {

    /**
     * The list is built on each invoke and handed both to the strategy and to showAlert, so both
     * share one 8401 entry. eventMessage is read from the JEPaymentEvent singleton at that moment.
     */
    override operator fun invoke(): ErrorActionStrategy {

        // @8401 딱지가 부족합니다, 딱지를 구매하시겠습니까
        val errorList = listOf(
            ErrorInfo(8401,
                AlertDialogErrorText(
                    message = "딱지가 부족합니다.\n" + "딱지를 구매하시겠습니까?",
                    eventMessage = JEPaymentEvent.getInstance().webtoonAlert,
                    secondBtnText = "구매"
                )),
        )

        return ErrorActionStrategy(
            errorInfoList = errorList,
            action = { alertType: String ->
                BelnovexProgressDialog.hideDialog()
                val alertAction = AlertDialogErrorAction(secondBtnAction = {
                    // 아이템샵(Voucher)으로 이동
                    withContext(Dispatchers.Main) {
                        chapter.goItemShop(ActivityItemShop.ItemShopType.Voucher)
                    }
                },
                firstBtnAction = {
                    withContext(Dispatchers.Main) {
                        // failureAction is nullable, so when none is set the first button runs
                        // nothing here.
                        executionInfo.failureAction?.invoke()
                    }
                })
                chapter.showAlert(alertType, activity, alertAction, errorList, true)
            },
            activity = activity
        )
    }
}
