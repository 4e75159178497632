/*
 * Builds an error strategy that spots when a webtoon chapter response requires login and then
 * shows a login/logout alert. Both the condition and the action parse the response string with
 * Gson into JMWebtoonViewer, using BelnovexDataDeserializer for JEWebtoonView, then call parseData
 * before reading row.currentView. The two lambdas parse separately and share only the captured
 * activity, chapter and executionInfo.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.google.gson.GsonBuilder
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonView
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMWebtoonViewer
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorAction
import com.belnovex.mobile.ddd.infrastructure.network.AlertDialogErrorText
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

/**
 * Implements a no-argument function type, so it can be handed wherever a strategy factory is
 * expected.
 */
internal class ErrorNeedLoginStrategyProvider(
    private val activity: Activity,
    private val chapter: JFFWebtoonChapter,
    private val executionInfo: UseCaseExecutionInfo
) : () -> ErrorActionStrategy {
    /**
     * Each call returns a new strategy, and each lambda call builds its own Gson instance.
     */
    override fun invoke(): ErrorActionStrategy {
        // The condition compares case-sensitively, so isView "N" yields false, and a null row or
        // currentView also yields false. The action hides the progress dialog first. Its alert
        // text is the first txtAlert entry, or the built-in message when that list is null or
        // empty. The alert's callbacks run loginAlertAction and logoutAlertAction(executionInfo)
        // on the activity.
        return ErrorActionStrategy(
            // Login is required when the chapter is not viewable and flagged for login
            errorCondition = { error: JEAPIError, data: String ->
                val gson = GsonBuilder()
                gson.registerTypeAdapter(JEWebtoonView::class.java, BelnovexDataDeserializer<JEWebtoonView>())
                val model = gson.create().fromJson(data, JMWebtoonViewer::class.java)
                model.parseData()
                val row = model.row
                (
                    row?.currentView != null &&
                        row.currentView?.isView == "n" &&
                        row.currentView?.isLogin == "y"
                    )
            },
            action = { s ->
                BelnovexProgressDialog.hideDialog()
                val gson = GsonBuilder()
                gson.registerTypeAdapter(JEWebtoonView::class.java, BelnovexDataDeserializer<JEWebtoonView>())
                val model = gson.create().fromJson(s, JMWebtoonViewer::class.java)
                model.parseData()

                chapter.showAlert(
                    s,
                    activity,
                    AlertDialogErrorAction(
                        { activity.loginAlertAction() },
                        { activity.logoutAlertAction(executionInfo) }
                    ),
                    arrayListOf(
                        ErrorInfo(
                            null,
                            AlertDialogErrorText(
                                null,
                                model.row?.currentView?.txtAlert?.firstOrNull() ?: "로그인 후 이용하시기 바랍니다."
                            )
                        )
                    ),
                    true
                )
            },
            activity = activity,
        )
    }
}
