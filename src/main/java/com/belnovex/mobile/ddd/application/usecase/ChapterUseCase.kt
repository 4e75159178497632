/*
 * Wraps ChapterService calls for a book, a chapter, a recommendation list, a best-index send and
 * an unblock, each in a cold Flow that does nothing until it is collected. Every method starts
 * from the map from belnovexNetwork.baseParameters(activity), adds its own keys, then collects the
 * service flow and maps each JEResult to either an emitted value or an error path. On
 * JEResult.Error nothing is emitted, so the caller's flow can finish without a value. The error is
 * logged, and every method except sendBestIndex also raises an API error dialog on the held
 * Activity.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEBestBook
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.service.ChapterService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The Activity is used both for the base parameters and for the error dialogs, so each instance is
 * tied to that Activity.
 */
class ChapterUseCase(
    private val activity: Activity,
    private val chapterService: ChapterService,
    private val belnovexNetwork: BelnovexNetwork
) {
    suspend fun getBook(
        bookCode: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JEBook> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity)
            params["category"] = "0"
            params["book_code"] = bookCode
            // Each Success is re-emitted as it arrives, so if the service flow yields several
            // results the caller receives several books.
            chapterService.getBook(chapterService, executionInfo, params).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }
                    is JEResult.Error -> {
                        Log.e("fail", "api_url: detail.joa / message: " + it.exception?.localizedMessage)
                        // The dialog is raised inside the flow body, so it runs in whatever
                        // coroutine context the collector uses.
                        BelnovexAlertDialog.apiErrorDialog(activity)
                    }
                }
            }
        }
    }

    suspend fun getBookChapter(
        cid: String,
        sortno: Int,
        book: JEBook,
        isMarathon: Boolean,
        showOptAlert: Boolean,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JEChapter> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity)
            params["cid"] = cid
            params["ul"] = "ko"
            // sortno, book and both flags go straight to the service, while only cid and the fixed
            // ul value travel in the parameter map.
            chapterService.getBookChapter(sortno, book, isMarathon, showOptAlert, chapterService, executionInfo, params).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }
                    is JEResult.Error -> {
                        Log.e("fail", "api_url: chapter.joa / message: " + it.exception?.localizedMessage)
                        BelnovexAlertDialog.apiErrorDialog(activity)
                    }
                }
            }
        }
    }

    suspend fun getRecommendBookList(
        category: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<List<JEBestBook>> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity)
            params["category"] = category
            // offset is fixed rather than taken from the caller, so every call sends the same
            // offset whatever the category.
            params["offset"] = "2"
            chapterService.getRecommendBookList(executionInfo, params).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }
                    is JEResult.Error -> {
                        Log.e("fail", "api_url: recommend.joa / message: " + it.exception?.localizedMessage)
                        BelnovexAlertDialog.apiErrorDialog(activity)
                    }
                }
            }
        }
    }

    suspend fun sendBestIndex(
        bookCode: String,
        bestIndexId: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<String> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity)
            params["book_code"] = bookCode
            params["bid"] = bestIndexId
            params["ul"] = "ko"
            // The emitted String is whatever the service puts in Success.data, and this method
            // does not interpret it.
            chapterService.sendBookIndex(executionInfo, params).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }
                    is JEResult.Error -> {
                        // Failures here are only logged; no dialog is shown.
                        Log.e("fail", "api_url: bestindex.joa / message: " + it.exception?.localizedMessage)
                    }
                }
            }
        }
    }

    suspend fun unblockBook(
        bookCode: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<String> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity)
            params["book_code"] = bookCode
            params["ul"] = "ko"
            // The parameters match sendBestIndex apart from bid. A failure here shows the error
            // dialog, so the user sees the dialog while the collector gets no value.
            chapterService.unblockBook(executionInfo, params).collect {
                when (it) {
                    is JEResult.Success -> {
                        emit(it.data)
                    }
                    is JEResult.Error -> {
                        Log.e("fail", "api_url: book_block.joa / message: " + it.exception?.localizedMessage)
                        BelnovexAlertDialog.apiErrorDialog(activity)
                    }
                }
            }
        }
    }
}
