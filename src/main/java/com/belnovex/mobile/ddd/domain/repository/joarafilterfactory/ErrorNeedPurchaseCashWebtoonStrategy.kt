/*
 * Builds an error strategy that judges the raw response body rather than the error code to decide
 * whether a webtoon chapter must be bought with cash. Invoking the class yields an
 * ErrorActionStrategy. Its condition parses the data into JMWebtoonViewer with Gson, using
 * BelnovexDataDeserializer for JEWebtoonView, and then calls parseData. It matches only when
 * currentView has isView "n" and isCash "y". On a match, ErrorNeedPurchaseCashWebtoonAction runs
 * with the same chapter, activity and execution info.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import com.google.gson.GsonBuilder
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonView
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMWebtoonViewer
import com.belnovex.mobile.ddd.infrastructure.network.ErrorActionStrategy
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError

/**
 * 응답 데이터를 뷰어 정보로 파싱해서 currentView 의 isView == "n" 이고 isCash == "y" 인지 체크하는 Strategy
 */
class ErrorNeedPurchaseCashWebtoonStrategy(
    private val activity: Activity,
    private val chapter: JFFWebtoonChapter,
    private val executionInfo: UseCaseExecutionInfo,
) : () -> ErrorActionStrategy {

    /**
     * A new Gson instance is built on each condition check. If row or currentView is null, the
     * safe calls yield null, which never equals "n", so the condition is false.
     */
    override operator fun invoke(): ErrorActionStrategy = ErrorActionStrategy(
        errorCondition = { error: JEAPIError, data: String ->
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(JEWebtoonView::class.java, BelnovexDataDeserializer<JEWebtoonView>())
            val viewer = gsonBuilder.create().fromJson(data, JMWebtoonViewer::class.java)
            viewer.parseData()

            val row = viewer.row
            row?.currentView?.isView == "n" && row?.currentView?.isCash == "y"
        },
        action = ErrorNeedPurchaseCashWebtoonAction(
            chapter,
            activity,
            executionInfo
        ),
        activity = activity
    )
}
