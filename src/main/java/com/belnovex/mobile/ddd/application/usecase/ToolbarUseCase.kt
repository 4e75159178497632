/*
 * Wraps three toolbar actions (bookmarking a chapter, favoriting a book and recommending a
 * chapter) as cold flows over ToolbarService. Each method merges the base parameters from
 * BelnovexNetwork with the language code and the book or chapter ids, then passes the caller's
 * UseCaseExecutionInfo on unchanged. Successful results are re-emitted as plain data, while errors
 * are logged and shown as an alert dialog on the held activity, so collectors only receive success
 * payloads.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.service.ToolbarService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.flow

class ToolbarUseCase(
    private val activity: Activity,
    private val toolbarService: ToolbarService,
    private val belnovexNetwork: BelnovexNetwork,
) {

    /**
     * Nothing is sent until the returned flow is collected, and each collection builds fresh
     * parameters and issues a new request.
     */
    suspend fun bookmark(bookCode: String, cid: String, executionInfo: UseCaseExecutionInfo) = flow {
        val params = belnovexNetwork.baseParameters(activity).apply {
            put("ul", "ko")
            put("book_code", bookCode)
            put("cid", cid)
        }
        // A Success is forwarded as its data; an Error emits nothing downstream, so the collector
        // receives no value for that result and only the dialog signals the failure.
        toolbarService.bookmark(fields = params, executionInfo = executionInfo).collect {
            when (it) {
                is JEResult.Success -> {
                    emit(it.data)
                }

                is JEResult.Error -> {
                    Log.e("fail", "api_url: bookmark.joa / message: ${it.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity)
                }
            }
        }
    }

    suspend fun favorite(bookCode: String, executionInfo: UseCaseExecutionInfo) = flow {
        val params = belnovexNetwork.baseParameters(activity).apply {
            put("ul", "ko")
            put("book_code", bookCode)
        }
        toolbarService.favorite(fields = params, executionInfo = executionInfo).collect {
            when (it) {
                is JEResult.Success -> {
                    emit(it.data)
                }

                is JEResult.Error -> {
                    Log.e("fail", "api_url: favorite.joa / message: ${it.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity)
                }
            }
        }
    }

    suspend fun recommendChapter(cid: String, executionInfo: UseCaseExecutionInfo) = flow {
        val params = belnovexNetwork.baseParameters(activity).apply {
            put("cid", cid)
            put("ul", "ko")
        }
        // Same success and error handling as bookmark; only the endpoint name in the log differs.
        toolbarService.recommendChapter(fields = params, executionInfo = executionInfo).collect {
            when (it) {
                is JEResult.Success -> {
                    emit(it.data)
                }

                is JEResult.Error -> {
                    Log.e("fail", "api_url: recommend.joa / message: ${it.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity)
                }
            }
        }
    }
}
