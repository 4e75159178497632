/*
 * Wraps three reader toolbar requests (bookmark, favorite, recommend) as cold flows of JEResult,
 * so nothing is sent until a flow is collected. Each method calls ReaderApi and turns a failed
 * HTTP status or a missing body into a single Error. Otherwise it passes the body string through
 * the common error filter, which is built from the activity and execution info. Anything thrown
 * along the way is caught and emitted as an Error.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.model.JMFavorite
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.ReaderApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ToolbarRepository(
    private val activity: Activity,
    private val readerApi: ReaderApi
) {
    suspend fun bookmark(executionInfo: UseCaseExecutionInfo, parameters: Map<String, String>): Flow<JEResult<String>> = flow {
        val response = readerApi.bookmark(parameters)
        if (!response.isSuccessful) {
            // The status comes from the raw response; returning here ends the flow without reading
            // the body.
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            return@flow
        }

        // string() reads the whole body into memory.
        val responseBody = response.body()?.string()
        if (responseBody == null) {
            emit(JEResult.Error(Exception("response body is null")))
            return@flow
        }

        // Every value the filter emits becomes its own Success; if it emits none, the flow
        // completes with no result.
        BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(responseBody).collect {
            emit(JEResult.Success(it))
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }

    suspend fun favorite(executionInfo: UseCaseExecutionInfo, parameters: Map<String, String>): Flow<JEResult<Boolean>> = flow {
        val response = readerApi.favorite(parameters)
        if (!response.isSuccessful) {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            return@flow
        }

        val responseBody = response.body()?.string()
        if (responseBody == null) {
            emit(JEResult.Error(Exception("response body is null")))
            return@flow
        }

        BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(responseBody).collect {
            // Each filtered string is parsed as JMFavorite and parseData() runs before isFavorite
            // is read; a parse exception ends up in the catch below.
            val favorite = Gson().fromJson(it, JMFavorite::class.java)
            favorite.parseData()
            emit(JEResult.Success(favorite.isFavorite))
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }

    suspend fun recommendChapter(executionInfo: UseCaseExecutionInfo, parameters: Map<String, String>): Flow<JEResult<String>> = flow {
        // Follows the same steps as bookmark, but against the recommend endpoint.
        val response = readerApi.recommend(parameters)
        if (!response.isSuccessful) {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
            return@flow
        }

        val responseBody = response.body()?.string()
        if (responseBody == null) {
            emit(JEResult.Error(Exception("response body is null")))
            return@flow
        }

        BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(responseBody).collect {
            emit(JEResult.Success(it))
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }
}
