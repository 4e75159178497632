/*
 * When invoked with an error message, hides the progress dialog and then shows an alert for the
 * chapter. The alert's two actions either go to the item shop or report failure through the
 * execution info.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

internal class ErrorNeedPurchaseCashAction(
    private val chapter: JFFChapter,
    private val activity: Activity,
    private val errorInfoList: List<ErrorInfo>,
    private val executionInfo: UseCaseExecutionInfo
): suspend (String)->Unit {
    override suspend fun invoke(errorMes: String) {
        BelnovexProgressDialog.hideDialog()

        val action = AlertDialogErrorAction(
            GoItemShopAlertAction(chapter),
            FailureAlertAction(executionInfo)
        )

        // errorInfoList is passed through unchanged, so the alert uses the texts the strategy
        // built.
        chapter.showAlert(
            errorMes,
            activity,
            action,
            errorInfoList
        )
    }
}
