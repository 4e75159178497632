/*
 * Fetches a webtoon chapter viewer from the reader API and returns it as a Flow of JEResult,
 * either by buying a chapter or by loading one. Both methods follow the same path: they check HTTP
 * success, read the raw body as text, pass it through a purchase-error filter built by
 * JFFWebtoonChapter, turn each filtered string into a JMWebtoonViewer with Gson, call parseData
 * and emit its row. Each failure ends in an Error emission. Because the work runs inside flow {},
 * no request is sent until the returned flow is collected.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import com.google.gson.GsonBuilder
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonView
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMWebtoonViewer
import com.belnovex.mobile.ddd.domain.repository.joarafilterfactory.JFFWebtoonChapter
import com.belnovex.mobile.ddd.domain.service.WebtoonChapterService
import com.belnovex.mobile.ddd.infrastructure.network.api.WebtoonReaderApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Holds the Activity only to hand it to each JFFWebtoonChapter it builds; the API client makes the
 * requests.
 */
class WebtoonChapterRepository(
    private val activity: Activity,
    private val webtoonReaderApi: WebtoonReaderApi,
) {

    suspend fun buyChapter(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, Any>,
    ): Flow<JEResult<JEWebtoonViewer>> = flow {
        val result = webtoonReaderApi.buyChapter(parameters)
        // If the response is not successful, the flow emits one Error with its HTTP code in the message and
        // stops there.
        if (result.isSuccessful.not()) {
            emit(JEResult.Error(Exception("response fail code: ${result.raw().code}")))
        } else {
            val body = result.body()
            // The whole body is read into one string, and that string is the only copy passed on,
            // since a response body can be read only once.
            val viewerData = body?.string()
            // A null body becomes an Error, and no filter is built.
            if (viewerData == null) {
                emit(JEResult.Error(Exception("response body is null")))
            } else {
                // Built without a WebtoonChapterService, with parameters passed by name, unlike
                // the four positional arguments in getBookChapter.
                val jffWebtoonChapter = JFFWebtoonChapter(
                    activity,
                    executionInfo,
                    parameters = parameters,
                )

                // Each string the filter emits is parsed and answered on its own, so one response
                // can give several results; if the filter emits nothing, the flow ends without
                // emitting.
                jffWebtoonChapter
                    .createPurchaseErrorFilter()
                    .filter(viewerData)
                    .collect {
                        // Registering the adapter makes Gson route JEWebtoonView through
                        // BelnovexDataDeserializer. A new Gson is built for every collected value.
                        val gson = GsonBuilder()
                            //gson 설정 ㄱㄱ
                            .registerTypeAdapter(
                                JEWebtoonView::class.java,
                                BelnovexDataDeserializer<JEWebtoonView>(),
                            )
                            .create()
                        // Malformed JSON makes fromJson throw, and that exception is turned into
                        // an Error by the catch below.
                        val model = gson.fromJson(it, JMWebtoonViewer::class.java)
                        // parseData is called before row is read, and the order is kept here.
                        model.parseData()

                        val entity = model.row
                        entity?.let {
                            emit(JEResult.Success(entity))
                        } ?: emit(JEResult.Error(Exception("JEWebtoonViewer is null")))
                    }
            }
        }
    }.catch {
        // Any exception from the request, the body read, the filter, Gson or parseData ends up
        // here, wrapped as the cause of a new Exception, so collectors get an Error instead of a
        // failed flow.
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Works like buyChapter but calls the getBookChapter endpoint, gives the filter the service,
     * and uses isMarathon to pick the filter variant.
     */
    suspend fun getBookChapter(
        isMarathon: Boolean,
        webtoonChapterService: WebtoonChapterService,
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, Any>,
    ): Flow<JEResult<JEWebtoonViewer>> =
        flow {
            val result = webtoonReaderApi.getBookChapter(parameters)
            if (result.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${result.raw().code}")))
            } else {
                val body = result.body()
                val viewerData = body?.string()
                if (viewerData == null) {
                    emit(JEResult.Error(Exception("response body is null")))
                } else {
                    val jffWebtoonChapter = JFFWebtoonChapter(
                        activity,
                        executionInfo,
                        webtoonChapterService,
                        parameters,
                    )

                    // isMarathon goes to createPurchaseErrorFilter, while buyChapter calls it with
                    // no argument.
                    jffWebtoonChapter
                        .createPurchaseErrorFilter(isMarathon)
                        .filter(viewerData)
                        .collect {
                            val gson = GsonBuilder()
                                //gson 설정 ㄱㄱ
                                .registerTypeAdapter(
                                    JEWebtoonView::class.java,
                                    BelnovexDataDeserializer<JEWebtoonView>(),
                                )
                                .create()
                            val model = gson.fromJson(it, JMWebtoonViewer::class.java)
                            model.parseData()

                            val entity = model.row
                            entity?.let {
                                emit(JEResult.Success(entity))
                            } ?: emit(JEResult.Error(Exception("JEWebtoonViewer is null")))
                        }
                }
            }
        }.catch {
            // Same wrapping as in buyChapter; exceptions thrown by the downstream collector are
            // not caught by this operator.
            emit(JEResult.Error(Exception(it)))
        }
}
