/*
 * Asks the user to confirm a chapter purchase. The retryUrl string is parsed as viewer JSON to
 * build the message, then handed with the activity to showAlert. The second button buys the
 * chapter, while the first button and dismissal both end in executionInfo's failure callback, the
 * first on the main dispatcher.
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
import com.belnovex.mobile.ddd.infrastructure.network.ErrorInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

/**
 * 구매가 필요한 화
 */
internal suspend fun JFFWebtoonChapter.showNeedPurchaseAlert(
    retryUrl: String,
    activity: Activity,
    executionInfo: UseCaseExecutionInfo
) {
    // Hidden first so the progress dialog does not stay over the alert.
    BelnovexProgressDialog.hideDialog()

    val gson: GsonBuilder = GsonBuilder()
    gson.registerTypeAdapter(
        JEWebtoonView::class.java,
        BelnovexDataDeserializer<JEWebtoonView>()
    )
    // A null fromJson result, as for empty input, makes the cast throw before any alert is shown.
    val webtoonViewer: JMWebtoonViewer = gson.create().fromJson(
        retryUrl,
        JMWebtoonViewer::class.java
    ) as JMWebtoonViewer
    webtoonViewer.parseData()
    val viewerRow = webtoonViewer.row

    // Null title, volId or price become empty text; e.g. title "A", volId 12 and txtRealPrice
    // "1,000" give "A\n12화를 구매합니다.\n1,000".
    val info = arrayListOf(
        ErrorInfo(
            null,
            AlertDialogErrorText(
                message = "${viewerRow?.title ?: ""}\n" +
                        "${viewerRow?.currentView?.volId ?: ""}화를 구매합니다.\n" +
                        (viewerRow?.currentView?.txtRealPrice ?: ""),
                secondBtnText = "구매"
            )
        )
    )

    val alertDialogAction = AlertDialogErrorAction(
        secondBtnAction = { buyChapter() },
        firstBtnAction = { needPurchaseAlertAction(executionInfo) },
        dismissAction = { needPurchaseAlertDismiss(executionInfo) }
    )

    showAlert(
        retryUrl,
        activity,
        alertDialogAction,
        info,
        true
    )
}
