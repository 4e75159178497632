/*
 * Builds the request parameters for one webtoon chapter and turns the service's result stream into
 * a flow of viewer data. Only successful results reach the collector. Errors are logged and shown
 * as an alert on the held activity. Nothing runs until the returned flow is collected, and each
 * collection repeats the request.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonViewer
import com.belnovex.mobile.ddd.domain.service.WebtoonChapterService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class WebtoonChapterUseCase(
    private val activity: Activity,
    private val webtoonChapterService: WebtoonChapterService,
    private val belnovexNetwork: BelnovexNetwork
) {

    suspend fun getBookChapter(
        cid: String,
        idx: String,
        isMarathon: Boolean,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JEWebtoonViewer> {

        return flow {

            // The base parameters are copied into a mutable map so that cid and idx can be added.
            // These two keys overwrite any base entry with the same name.
            val webtoonParam: MutableMap<String, Any> =
                belnovexNetwork.baseParametersForWebtoon(activity).toMutableMap()
            webtoonParam["cid"] = cid
            webtoonParam["idx"] = idx

            // Each result from the service is handled in the order it arrives, while this flow's
            // collector is still active.
            webtoonChapterService.getBookChapter(
                isMarathon,
                webtoonChapterService,
                executionInfo,
                webtoonParam
            ).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }

                    is JEResult.Error -> {
                        // In the error case nothing is emitted, so the collector receives no value
                        // for this result and is not told of the failure.
                        Log.e("fail", "api_url: viewer / message: ${it.exception?.localizedMessage}")
                        BelnovexAlertDialog.apiErrorDialog(activity)
                    }
                }
            }
        }
    }
}
