/*
 * Builds an ErrorActionStrategy that maps three server error codes to fixed alert texts. Its
 * action closes the progress dialog and has the chapter show the alert. Confirming that alert runs
 * the use case's failure action on the main dispatcher. Each invoke call builds a new code list
 * and a new action.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity


import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class CustomMessageErrorStrategy(
    private val activity: Activity,
    private val chapter: JFFChapter,
    private val executionInfo: UseCaseExecutionInfo
) : () -> ErrorActionStrategy {
    public override operator fun invoke(): ErrorActionStrategy {
        // The same list goes to both the strategy and showAlert, so they match the same codes.
        val errorInfoList = listOf(ErrorInfo(9083, AlertDialogErrorText(message = "대여권이 만료되어 사용할 수 없습니다.")),
                                  ErrorInfo(9202, AlertDialogErrorText(message = "이 작품은 습작 작품으로 구매하신 회차 외에는 서비스를 제공하지 않습니다.")),
                                  ErrorInfo(9205, AlertDialogErrorText(message = "해당 회차는 구매할 수 없습니다.")))
        // newMessage is the text the strategy passes in when one of these errors occurs.
        val action: suspend (String) -> Unit = {
            newMessage ->
                BelnovexProgressDialog.hideDialog()
                val alertAction = AlertDialogErrorAction({
                    // Switching to Main means the failure action runs on the main thread, whatever
                    // context the alert callback runs in.
                    withContext(Dispatchers.Main) {
                        executionInfo.failureAction?.invoke()
                    }
                })
                chapter.showAlert(newMessage, activity, alertAction, errorInfoList)
        }
        return ErrorActionStrategy(errorInfoList, action = action, activity = activity)
    }
}
