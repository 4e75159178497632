/*
 * Builds ordered lists of ErrorActionStrategy objects for one activity and wraps them in
 * BelnovexFilter instances that turn API error responses into UI reactions. Each shared strategy
 * is a lazy property, so it is created on first use and the same instance is reused by every
 * filter this factory builds. Several strategies pair a list of error codes with an action such as
 * a login prompt, a toast or an alert, while others rely on a condition instead. The create
 * methods choose which strategies go into a filter and in what list order. Strategies capture
 * activity and executionInfo, so a factory serves a single screen.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BelnovexFilterFactory(val activity: Activity, val executionInfo: UseCaseExecutionInfo) {

    open val errorNeedLoginWithErrorCode: ErrorActionStrategy by lazy {
        ErrorActionStrategy(
            errorInfoList = listOf(
                ErrorInfo(9110),
                ErrorInfo(9111),
                ErrorInfo(9112),
                ErrorInfo(9200),
                ErrorInfo(9206)
            ),
            action = ErrorNeedLoginAction(this)
        )
    }

    open val errorWrongAccountInfo: ErrorActionStrategy by lazy {
        ErrorActionStrategy(
            errorInfoList = listOf(
                ErrorInfo(9113)
            ),
            action = ErrorWrongAccountInfoAction(
                this
            ),
            activity = activity
        )
    }

    open val errorNeedCertification: ErrorActionStrategy by lazy {
        // The same mutable list instance goes to both the strategy and its action, so both work
        // from one set of codes.
        val errorInfoList = mutableListOf(
            ErrorInfo(9209)
        )
        ErrorActionStrategy(
            errorInfoList = errorInfoList,
            action = ErrorNeedCertificationAction(errorInfoList, this),
            activity = activity
        )
    }

    open val errorNeedAuth: ErrorActionStrategy by lazy {
        val errorInfoList = mutableListOf(
            ErrorInfo(9117),
            ErrorInfo(9119)
        )
        ErrorActionStrategy(
            errorInfoList = errorInfoList,
            action = ErrorNeedAuthAction(errorInfoList, this),
            activity = activity
        )
    }

    open val errorDisplayServerToastMessage: ErrorActionStrategy by lazy {
        ErrorActionStrategy(
            errorInfoList = listOf(
                ErrorInfo(9010),
                ErrorInfo(9502),
                ErrorInfo(9401),
                ErrorInfo(9976),
                ErrorInfo(9978)
            ),
            action = { json ->
                BelnovexProgressDialog.hideDialog()
                val errorInfo = Gson().fromJson(json, JEAPIError::class.java)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(
                    {
                        // The toast is posted through a main-looper Handler with zero delay, so it
                        // runs on the main thread even when the JSON is parsed on another thread.
                        BelnovexToast.showToast(activity, errorInfo.message)
                    },
                    0
                )
            },
            activity = activity
        )
    }

    // Any response whose status is not 1 shows the server message in an alert
    val errorDisplayServerMessage: ErrorActionStrategy by lazy {
        ErrorActionStrategy(
            errorCondition = { errorInfo, _ ->
                errorInfo.status == null || errorInfo.status != 1
            },
            action = { json ->
                BelnovexProgressDialog.hideDialog()
                val action = AlertDialogErrorAction(
                    secondBtnAction = {
                        withContext(Dispatchers.Main) {
                            // The alert's second button runs the use case's failure callback, if
                            // one is set, on the main dispatcher.
                            executionInfo.failureAction?.invoke()
                        }
                    }
                )
                showAlert(json, activity, action)
            },
            activity = activity
        )
    }

    val optAlert: ErrorActionStrategy by lazy {
        ErrorActionStrategy(
            optCondition = OptAlertCondition,
            action = OptAlertAction(),
            activity = activity
        )
    }

    /**
     * The list order is optAlert (when enabled), then login codes, then toast codes, then the
     * catch-all status check. With useOptAlert false, the filter holds only those last three.
     */
    open fun createCommonErrorFilter(useOptAlert: Boolean = true): BelnovexFilter {
        val list = mutableListOf(
            errorNeedLoginWithErrorCode,
            errorDisplayServerToastMessage,
            errorDisplayServerMessage
        )
        if (useOptAlert) {
            // Inserting at index 0 puts the opt alert ahead of every error strategy in the list.
            list.add(0, optAlert)
        }
        return BelnovexFilter(list)
    }

    /**
     * 아무일도 하지 않는 필터
     */
    fun createEmptyErrorFilter(): BelnovexFilter {
        return BelnovexFilter(ArrayList())
    }

    /**
     * Hands the account, certification and auth strategies to prepend on a common filter, which
     * includes the opt alert by default.
     */
    open fun createLoginErrorFilter(): BelnovexFilter {
        val commonErrorFilter = createCommonErrorFilter()
        return commonErrorFilter.prepend(
            mutableListOf(
                errorWrongAccountInfo,
                errorNeedCertification,
                errorNeedAuth
            )
        )
    }

    /**
     * Error Code 필터링 하는데 특정 Error Code는 무시하는 필터
     */
    fun createSkipErrorFilter(useOptAlert: Boolean = true, errorCodes: List<Int>): BelnovexFilter {
        // With useOptAlert true and errorCodes [9113], the list becomes optAlert, skip, login,
        // toast, server message. The skip entry therefore sits before all code-based and
        // status-based strategies.
        val list = mutableListOf(
            errorSkip(errorCodes),
            errorNeedLoginWithErrorCode,
            errorDisplayServerToastMessage,
            errorDisplayServerMessage
        )
        if (useOptAlert) {
            list.add(0, optAlert)
        }
        return BelnovexFilter(list)
    }

    /**
     * A new strategy is built on every call rather than cached, because each call can carry a
     * different set of codes to ignore.
     */
    fun errorSkip(errorCodes: List<Int>) = ErrorActionStrategy(
        skipCondition = ErrorSkipSkipCondition(errorCodes)
    )

    suspend fun showAlert(
        json: String,
        activity: Activity,
        action: AlertDialogErrorAction,
        errorInfoList: List<ErrorInfo> = listOf(),
        cancelable: Boolean = false
    ) {
        // Switches to the main dispatcher so the dialog is created on the UI thread, whatever
        // thread calls this suspend function.
        withContext(Dispatchers.Main) {
            showAlertResult(json, errorInfoList, "first", action, "second", "third", activity)
        }
    }
}
