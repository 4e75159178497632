/*
 * Wraps each comment-related network call in a cold Flow of JEResult values. When collected, each
 * method calls the matching CommentApi endpoint. On success it reads the body as text and passes
 * it through a filter built by BelnovexFilterFactory from the activity and execution info. The
 * filter's output then goes to a collector or helper that emits into the same flow. An
 * unsuccessful status, a null body, or any exception thrown upstream of the trailing catch becomes
 * a JEResult.Error instead. A fresh filter is built for every request, and nothing is kept between
 * calls.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEBlockUserStatus
import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.CommentApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The activity is used only as input to BelnovexFilterFactory on each request; commentApi supplies
 * every endpoint.
 */
class CommentRepository(private val activity: Activity, private val commentApi: CommentApi) {

    /**
     * Calling this function sends no request; the request runs each time the returned flow is
     * collected. The trailing catch wraps any upstream throwable in a new Exception with the
     * original as its cause.
     */
    suspend fun blockUser(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<JEBlockUserStatus>> {
        // The response is read for its success flag, body and raw status code, so both transport
        // outcomes are handled in this block.
        val response = commentApi.blockUser(parameters)
        if(response.isSuccessful) {
            // string() reads the whole body into memory. The elvis branch fires only when body()
            // is null, because the let block ends with collect, whose Unit result is never null,
            // so there is no second emit.
            response.body()?.string()?.let {
                // BlockUserCollector receives this FlowCollector, so whatever it emits goes out on
                // this same flow.
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(BlockUserCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            // For a 404 the emitted error message reads "response fail code: 404".
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }
    }.catch { emit(JEResult.Error(Exception(it))) }

    /**
     * Same request, filter and error shape as blockUser, but DeleteCommentCollector turns the
     * filtered text into a Boolean result.
     */
    suspend fun deleteComment(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Boolean>> {
        val response = commentApi.deleteComment(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(DeleteCommentCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }
    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * The filtered text is turned into a JECommentList by FirstCommentsCollector.
     */
    suspend fun getFirstComments(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<JECommentList>> {
        val response = commentApi.getFirstComments(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(FirstCommentsCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }
    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Unlike its siblings, this flow's success type is JEAPIError, so the value delivered on
     * success is an API error description rather than a domain entity.
     */
    suspend fun getMessageSendable(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<JEAPIError>> {

        // The three failure paths below match the other methods; only the filter choice differs.
        val response = commentApi.getMessageSendable(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                // Unlike the other methods, this one uses createSkipErrorFilter with a fixed list
                // of result codes instead of the common error filter. How those codes are treated
                // is decided by BelnovexFilterFactory.
                BelnovexFilterFactory(activity, executionInfo).createSkipErrorFilter(
                    true,
                    listOf(9431, 9432, 9433, 9434, 9435, 9436, 9437, 9443)
                ).filter(it).collect(MessageSendableCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }

    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Emits an Int result, produced by MessageWriteableCollector from the common-filtered text.
     */
    suspend fun getMessageWriteable(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Int>> {
        val response = commentApi.getMessageWriteable(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(MessageWriteableCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }

    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Emits a Boolean result produced by RegisterCommentCollector.
     */
    suspend fun registerComment(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Boolean>> {
        val response = commentApi.registerComment(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(RegisterCommentCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }

    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Emits a Boolean result produced by ReportCommentCollector.
     */
    suspend fun reportComment(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Boolean>> {
        val response = commentApi.reportComment(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(ReportCommentCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }

    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Emits a Boolean result produced by ReportCommentCheckCollector, using the same common error
     * filter as reportComment.
     */
    suspend fun reportCommentCheck(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Boolean>> {
        val response = commentApi.reportCommentCheck(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect(ReportCommentCheckCollector(this))
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }

    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Unlike most of the methods here, this one has no dedicated collector class; each filtered
     * value goes to emitSendMessageStatus.
     */
    suspend fun sendMessage(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
        = flow<JEResult<Int>> {
        val response = commentApi.sendMessage(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                // The lambda runs inside the flow builder, so emitSendMessageStatus is called in
                // this flow's scope for each value the filter produces.
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect { emitSendMessageStatus(it) }
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }
    }.catch { emit(JEResult.Error(Exception(it))) }


    /**
     * Like sendMessage, this uses a lambda instead of a collector class. Each filtered value is
     * handed to emitUpdateCommentSuccess inside this flow's scope, and the declared result type is
     * Boolean.
     */
    suspend fun updateComment(executionInfo : UseCaseExecutionInfo, parameters: Map<String, String>)
            = flow<JEResult<Boolean>> {
        val response = commentApi.updateComment(parameters)
        if(response.isSuccessful) {
            response.body()?.string()?.let {
                // As elsewhere, the elvis error is reached only when the body is null, never after
                // the filter has been collected.
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter().filter(it).collect { emitUpdateCommentSuccess(it) }
            } ?: emit(JEResult.Error(Exception("response body is null")))
        }
        else {
            emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
        }
    }.catch { emit(JEResult.Error(Exception(it))) }



}
