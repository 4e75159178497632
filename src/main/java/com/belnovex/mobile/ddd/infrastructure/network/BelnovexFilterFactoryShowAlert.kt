/*
 * Turns an error response body into an alert, waits for the user to tap a button or dismiss it,
 * and then runs the matching handler from alertDialogErrorAction. The body is parsed into
 * JEAPIError, and its code selects an ErrorInfo that supplies the text. The code also chooses
 * between a standard dialog and a bottom dialog. The coroutine stays suspended until a dialog
 * callback records one of the labels first, second or third, and the handler runs only after it
 * resumes.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.app.Activity
import com.google.gson.Gson
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun showAlertResult(
    response: String,
    errorInfoList: List<ErrorInfo>,
    first: String,
    alertDialogErrorAction: AlertDialogErrorAction,
    second: String,
    third: String,
    activity: Activity,
) {
    val responseError = Gson().fromJson(response, JEAPIError::class.java)

    // Holds the label of the chosen action; finish overwrites it before the comparison that
    // follows the suspension.
    var whichAction = "second"
    var isResumed = false

    // Takes the first entry whose errorCode is null or equal to the response's code, so list order
    // matters: a null-code entry placed before a specific one wins for every response.
    val errorInfo = errorInfoList.firstOrNull {
        it.errorCode == null || it.errorCode == responseError.errorCode
    }

    val textToDisplay = errorInfo?.alertDialogErrorText

    suspendCoroutine<Unit> { continuation ->
        // Records the chosen action and resumes the continuation only once
        fun finish(action: String) {
            // Lets the continuation resume at most once, because a second resume, such as a
            // dismiss callback after a button tap, would throw IllegalStateException.
            if (!isResumed) {
                whichAction = action
                isResumed = true
                continuation.resume(Unit)
            }
        }

        val errorCode = responseError.errorCode

        // Error codes 9977, 9114, 9431, 9432 and 9444 are shown in a bottom dialog
        if (errorCode == null || errorCode !in setOf(9977, 9114, 9431, 9432, 9444)) {
            // True only when the configured sub-message has at least one character; missing text
            // or an empty string gives false.
            val hasSubMessage = (textToDisplay?.subMessage?.length ?: 0) > 0

            val title = textToDisplay?.title ?: ""
            // Prefers the configured message, then the server's message, then an empty string.
            val message = textToDisplay?.message ?: responseError.message ?: ""
            val subMessage = textToDisplay?.subMessage ?: ""
            val messageNotice = textToDisplay?.eventMessage ?: ""
            val firstButton = textToDisplay?.firstBtnText ?: ""
            val secondButton = textToDisplay?.secondBtnText ?: ""

            // A button callback is passed only when its handler exists; otherwise the dialog gets
            // null for that slot.
            val showFirstAction = if (alertDialogErrorAction.firstBtnAction != null) {
                { finish(first) }
            } else {
                null
            }

            val showSecondAction = if (alertDialogErrorAction.secondBtnAction != null) {
                { finish(second) }
            } else {
                null
            }

            val dismissAction = if (alertDialogErrorAction.dismissAction != null) {
                { finish(third) }
            } else {
                null
            }

            BelnovexAlertDialog.showDialog(
                activity,
                hasSubMessage,
                null,
                title,
                message,
                subMessage,
                "",
                messageNotice,
                "",
                firstButton,
                secondButton,
                null,
                null,
                null,
                null,
                showFirstAction,
                showSecondAction,
                dismissAction
            )
        } else {
            val title = textToDisplay?.title ?: ""
            val message = textToDisplay?.message ?: responseError.message ?: ""
            val firstButton = textToDisplay?.firstBtnText ?: ""
            val secondButton = textToDisplay?.secondBtnText ?: ""

            val showFirstAction = if (alertDialogErrorAction.firstBtnAction != null) {
                { finish(first) }
            } else {
                null
            }

            val showSecondAction = if (alertDialogErrorAction.secondBtnAction != null) {
                { finish(second) }
            } else {
                null
            }

            val showDismissAction = if (alertDialogErrorAction.dismissAction != null) {
                { finish(third) }
            } else {
                null
            }

            BelnovexAlertDialog.showBottomDialog(
                activity,
                null,
                title,
                message,
                "",
                firstButton,
                secondButton,
                showFirstAction,
                showSecondAction,
                showDismissAction
            )
        }
    }

    // Labels are compared in order, so if first and second hold the same string the first handler
    // runs; any other label, including third, runs dismissAction.
    if (whichAction == first) {
        alertDialogErrorAction.firstBtnAction?.invoke()
    } else if (whichAction == second) {
        alertDialogErrorAction.secondBtnAction?.invoke()
    } else {
        alertDialogErrorAction.dismissAction?.invoke()
    }
}
