/*
 * Builds the error handling for error code 9915. It makes one error entry with its alert texts, an
 * action that shows that alert, and a strategy that wraps both for the activity. Each invoke
 * creates a new list and action, so the event text is read from JEPaymentEvent when invoke runs.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEPaymentEvent
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo

internal class ErrorNeedPurchaseCashStrategy(
    private val activity: Activity,
    private val chapter: JFFChapter,
    private val executionInfo: UseCaseExecutionInfo
): ()-> ErrorActionStrategy {
    override fun invoke(): ErrorActionStrategy {
        // Only error code 9915 is mapped. Its confirm label comes from
        // JEPaymentEvent.getInstance().lackCashAlert, while the content and cancel texts are fixed.
        val errorInfoList = listOf(
            ErrorInfo(
                9915,
                AlertDialogErrorText(
                    message = "딱지가 부족합니다.\n딱지를 구매하시겠습니까?",
                    eventMessage = JEPaymentEvent.getInstance().lackCashAlert,
                    secondBtnText = "구매"
                )
            )
        )

        // The same errorInfoList goes to both the action and the strategy, so the entries that are
        // matched and the texts that are shown stay in step.
        val action = ErrorNeedPurchaseCashAction(chapter, activity, errorInfoList, executionInfo)

        return ErrorActionStrategy(
            errorInfoList,
            action = action,
            activity = activity
        )
    }
}
