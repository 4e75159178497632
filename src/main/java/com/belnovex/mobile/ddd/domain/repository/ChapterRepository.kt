/*
 * Each reader endpoint of ReaderApi is wrapped in a cold Flow of JEResult values. Every method
 * takes the same path: call the API, turn a non-success status or a null body into an Error, pass
 * the raw body string through a filter from JFFChapter or BelnovexFilterFactory, and emit Success
 * with either the filtered string or an object that Gson parses from it. A trailing catch turns
 * any exception thrown inside the flow block into an Error, so collectors get a result instead of
 * a throw. The Activity is shared with every filter and with JEBook.setChapterPaidValues.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEBestBook
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.domain.entity.JERentData
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMBestBook
import com.belnovex.mobile.ddd.domain.model.JMBookDetail
import com.belnovex.mobile.ddd.domain.model.JMChapterInfo
import com.belnovex.mobile.ddd.domain.repository.joarafilterfactory.JFFChapter
import com.belnovex.mobile.ddd.domain.service.ChapterService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.ReaderApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Holds no state between calls beyond its two dependencies, and every method builds a fresh
 * filter, so calls can be made in any order.
 */
class ChapterRepository(
    private val activity: Activity,
    private val readerApi: ReaderApi
) {

    /**
     * get reader book
     */

    suspend fun getBook(
        chapterService: ChapterService,
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<JEBook>> {
        // The flow is cold, so the request is sent only when a collector subscribes, and again on
        // each new collection.
        return flow {
            val response = readerApi.getBook(parameters)
            if (response.isSuccessful.not()) {
                // The status code goes into the message, so a 500 reply becomes "response fail
                // code: 500", and the flow then completes with no further emissions.
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                // ResponseBody.string reads the whole body into memory and consumes it, so the
                // body can be read only this once.
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    // Leaves the flow block right after the error so that no filter is built for a
                    // missing body.
                    return@flow
                }

                // This filter gets the service and parameters, while sortno and book keep their
                // defaults here; getBookChapter passes both of them.
                val filter = JFFChapter(
                    activity,
                    executionInfo,
                    chapterService,
                    parameters as MutableMap<String, String>
                )
                    .createPurchaseErrorFilter()
                // The filter may emit zero or more strings, and each one is parsed and answered
                // separately; if the filter emits nothing, the flow completes without any result.
                filter.filter(result).collect {
                    // The JERentData adapter makes every nested JERentData inside JMBookDetail go
                    // through BelnovexDataDeserializer instead of Gson's default reflection.
                    val data = GsonBuilder().registerTypeAdapter(JERentData::class.java, BelnovexDataDeserializer<JERentData>()).create()
                        .fromJson(it, JMBookDetail::class.java)
                    // A parsed detail that has no book becomes an Error rather than a Success
                    // carrying null.
                    val jeBook = data.getJEBook()
                    if (jeBook == null) {
                        emit(JEResult.Error(Exception("JEBook is null")))
                    } else {
                        // The book is updated with the activity before it is emitted, so
                        // collectors receive it with its paid values already set.
                        jeBook.setChapterPaidValues(activity)
                        emit(JEResult.Success(jeBook))
                    }
                }
            }
        }
        .catch { e -> emit(JEResult.Error(Exception(e))) }
    }


    /**
     * get reader chapter
     */

    suspend fun getBookChapter(
        sortno: Int,
        book: JEBook?,
        isMarathon: Boolean,
        showOptAlert: Boolean,
        chapterService: ChapterService,
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<JEChapter>> {
        return flow {
            val response = readerApi.getBookChapter(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }

                // Unlike getBook, this filter is also given the sort number and the current book,
                // and isMarathon and showOptAlert are passed to createPurchaseErrorFilter.
                val filter = JFFChapter(
                    activity,
                    executionInfo,
                    chapterService,
                    parameters as MutableMap<String, String>,
                    sortno,
                    book
                )
                    .createPurchaseErrorFilter(isMarathon, showOptAlert)
                filter.filter(result).collect {
                    val data = Gson().fromJson(it, JMChapterInfo::class.java)
                    // The safe call skips parseData when there is no chapter; that case is then
                    // reported as an Error by the check below.
                    data.chapter?.parseData()
                    if (data.chapter == null) {
                        emit(JEResult.Error(Exception("JEChapter is null")))
                    } else {
                        // The !! relies on the null check just above.
                        emit(JEResult.Success(data.chapter!!))
                    }
                }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }
    }


    /**
     * unblock reader book
     */

    suspend fun unblockBook(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<String>> {
        return flow {
            val response = readerApi.unblockBook(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }

                // The common error filter is used here, and each string it lets through is emitted
                // unchanged as the Success value.
                val filter = BelnovexFilterFactory(activity, executionInfo)
                    .createCommonErrorFilter()
                filter.filter(result).collect {
                    emit(JEResult.Success(it))
                }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }
    }


    /**
     * send book index
     */

    suspend fun sendBookIndex(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<String>> {
        return flow {
            // sendBookIndex uses the empty error filter rather than the common one used by
            // unblockBook.
            val response = readerApi.sentBestndex(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }

                val filter = BelnovexFilterFactory(activity, executionInfo)
                    .createEmptyErrorFilter()
                filter.filter(result).collect {
                    emit(JEResult.Success(it))
                }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }
    }


    /**
     * reader rent
     */

    suspend fun rentChapter(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<String>> {
        return flow {
            val response = readerApi.rentChapter(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }

                // No ChapterService is given to this filter, so only the activity, execution info
                // and parameters inform its handling.
                val filter = JFFChapter(activity, executionInfo, null, parameters as MutableMap<String, String>)
                    .createPurchaseErrorFilter()
                filter.filter(result).collect {
                    emit(JEResult.Success(it))
                }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }
    }


    /**
     * search recommend book List
     */

    suspend fun getRecommendBookList(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<List<JEBestBook>>> {
        return flow {
            val response = readerApi.getRecommendBookList(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }
                val filter = BelnovexFilterFactory(activity, executionInfo)
                    .createCommonErrorFilter()
                filter.filter(result).collect {
                    // Each filtered string is parsed into JMBestBook, and a missing data object
                    // becomes an Error.
                    val recommend = Gson().fromJson(it, JMBestBook::class.java)
                    if (recommend.data == null) {
                        emit(JEResult.Error(Exception("JMBestBook is null")))
                    } else {
                        // parseData runs before bookList is read, so the emitted list reflects the
                        // parsed state.
                        recommend.data!!.parseData()
                        val bookList = recommend.data!!.bookList
                        emit(JEResult.Success(bookList))
                    }
                }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }

    }


    /**
     * book purchase
     */

    suspend fun buyChapter(
        executionInfo: UseCaseExecutionInfo,
        book: JEBook?,
        parameters: Map<String, String>
    ): Flow<JEResult<String>> {
        return flow {
            val response = readerApi.buyChapter(parameters)
            if (response.isSuccessful.not()) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            } else {
                val result = response.body()?.string()
                val error = Exception("response body is null")
                if (result == null) {
                    emit(JEResult.Error(error))
                    return@flow
                }

                // book is passed by name so the optional sortno in between keeps its default, and,
                // as in rentChapter, no ChapterService is supplied.
                val filter = JFFChapter(
                    activity, executionInfo,
                    null, parameters as MutableMap<String, String>, book = book
                )
                    .createPurchaseErrorFilter()
                filter
                    .filter(result)
                    .collect {
                        // The purchase reply is passed on as the filtered string, with no parsing
                        // in this method.
                        emit(JEResult.Success(it))
                    }
            }
        }
            .catch { e -> emit(JEResult.Error(Exception(e))) }
    }
}
