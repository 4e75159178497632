/*
 * Wraps the authentication endpoints of AuthenticationApi as cold Flows of JEResult. Each method
 * calls one endpoint and turns an unsuccessful HTTP response or a missing body into
 * JEResult.Error. Otherwise it passes the body text through a filter flow from
 * BelnovexFilterFactory and uses Gson to parse each filtered string into a status code or a data
 * object. A trailing catch turns any exception thrown upstream, parsing failures included, into an
 * Error. Nothing is sent until a Flow is collected, and each collection sends a new request.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEAuthentication
import com.belnovex.mobile.ddd.domain.entity.JEPushData
import com.belnovex.mobile.ddd.domain.model.JMAuthentication
import com.belnovex.mobile.ddd.domain.model.JMPushData
import com.belnovex.mobile.ddd.domain.model.JMStatus
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.AuthenticationApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The Activity is handed to every BelnovexFilterFactory this class builds, so it must still be
 * usable while a Flow is being collected.
 */
class AuthenticationRepository(
    private val activity: Activity,
    private val authenticationApi: AuthenticationApi
) {

    /**
     * Emits the status field of a JMStatus for each string that the common error filter passes on,
     * or an Error if the request, body or parsing fails.
     */
    suspend fun checkEmailAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<Int>> = flow {

        val response = authenticationApi.checkEmailAuthenticationCode(parameters)

        // raw().code is the HTTP status, so a 500 reply emits an Error whose message is "response
        // fail code: 500", and no filtering takes place.
        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            // string() reads the whole body into memory and consumes it, so the body is read only
            // once, here; a null body takes the Error branch below.
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                // The filter receives the raw JSON text, and only what it emits is parsed. This
                // makes the filter the step that decides which responses reach Gson.
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter()
                    .filter(resultText)
                    .collect { filteredStr ->
                        val filteredResultObj = Gson().fromJson(filteredStr, JMStatus::class.java)
                        // emit is called from inside collect, so every value the filter produces
                        // becomes a separate Success for the downstream collector.
                        emit(JEResult.Success(filteredResultObj.status))
                    }
            }
        }
    }.catch {
        // The original throwable becomes the cause of a new Exception, so collectors always
        // receive an Exception type even if an Error or another Throwable was thrown upstream.
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Follows the same request, filter and parse path as the email check, with the SMS endpoint;
     * the Flow emits the parsed status or an Error.
     */
    suspend fun checkSmsAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<Int>> = flow {

        // The parameters map is passed to the API unchanged. Its required keys are decided by
        // AuthenticationApi, not here.
        val response = authenticationApi.checkSmsAuthenticationCode(parameters)

        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter()
                    .filter(resultText)
                    .collect { filteredStr ->
                        val filteredResultObj = Gson().fromJson(filteredStr, JMStatus::class.java)
                        emit(JEResult.Success(filteredResultObj.status))
                    }
            }
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Checks the email through doubleCheckEmail and emits a status. It differs from the other
     * status calls only in the filter it builds.
     */
    suspend fun doubleCheckEmail(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<Int>> = flow {

        val response = authenticationApi.doubleCheckEmail(parameters)

        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                // status 9181 is passed to the skip-error filter instead of the common one
                BelnovexFilterFactory(activity, executionInfo).createSkipErrorFilter(
                    true, listOf(9181)
                ).filter(resultText).collect { filteredStr ->
                    val filteredResultObj = Gson().fromJson(filteredStr, JMStatus::class.java)
                    // Whatever status the skip-error filter lets through is emitted as Success, so
                    // callers must compare the Int themselves rather than treat Success as
                    // acceptance.
                    emit(JEResult.Success(filteredResultObj.status))
                }
            }
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Takes no UseCaseExecutionInfo from the caller. The filter below gets a freshly constructed
     * default instance instead.
     */
    suspend fun fetchPushData(parameters: Map<String, String>): Flow<JEResult<JEPushData>> = flow {
        val response = authenticationApi.fetchPushData(parameters)

        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                // Uses the empty error filter, so this call follows a different filtering path
                // from the calls that use the common filter.
                BelnovexFilterFactory(activity, UseCaseExecutionInfo()).createEmptyErrorFilter()
                    .filter(resultText)
                    .collect { filteredStr ->
                        val filteredResultObj = Gson().fromJson(filteredStr, JMPushData::class.java)

                        // A reply that parses but has no data object is reported as an Error
                        // instead of a Success holding null.
                        val pushData = filteredResultObj.data
                        if (pushData == null) {
                            Exception("JEPushData is null").apply {
                                emit(JEResult.Error(this))
                            }
                        } else {
                            // parseData runs before emission, so collectors receive an object that
                            // has already been processed.
                            pushData.parseData()
                            emit(JEResult.Success(pushData))
                        }
                    }
            }
        }
    }.catch {
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Emits the JEAuthentication from the data field of the reply, after the common filter has run
     * and parseData has been called.
     */
    suspend fun sendEmailAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<JEAuthentication>> = flow {
        val response = authenticationApi.sendEmailAuthenticationCode(parameters)

        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter()
                    .filter(resultText)
                    .collect { filteredStr ->
                        val filteredResultObj =
                            Gson().fromJson(filteredStr, JMAuthentication::class.java)

                        // A null data field ends this emission with an Error, and parseData is
                        // called only on a non-null object.
                        val authentication = filteredResultObj.data
                        if (authentication == null) {
                            Exception("JEChapter is null").apply {
                                emit(JEResult.Error(this))
                            }
                        } else {
                            authentication.parseData()
                            emit(JEResult.Success(authentication))
                        }
                    }
            }
        }
    }.catch {
        // Because catch sits after the flow builder, it handles failures from the API call, the
        // body read, the filter and Gson alike.
        emit(JEResult.Error(Exception(it)))
    }

    /**
     * Uses the SMS endpoint but otherwise follows sendEmailAuthenticationCode step for step: the
     * common filter, a JMAuthentication parse, a null check and then parseData.
     */
    suspend fun sendSmsAuthenticationCode(
        executionInfo: UseCaseExecutionInfo,
        parameters: Map<String, String>
    ): Flow<JEResult<JEAuthentication>> = flow {
        val response = authenticationApi.sendSmsAuthenticationCode(parameters)

        if (!response.isSuccessful) {
            Exception("response fail code: ${response.raw().code}").apply {
                emit(JEResult.Error(this))
            }
        } else {
            val resultText = response.body()?.string()
            if (resultText == null) {
                Exception("response body is null").apply {
                    emit(JEResult.Error(this))
                }
            } else {
                BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter()
                    .filter(resultText)
                    .collect { filteredStr ->
                        val filteredResultObj =
                            Gson().fromJson(filteredStr, JMAuthentication::class.java)

                        // Gson fills data only when the JSON holds a matching field; when it is
                        // absent, data stays null and the Error branch runs.
                        val authentication = filteredResultObj.data
                        if (authentication == null) {
                            Exception("JEAuthentication is null").apply {
                                emit(JEResult.Error(this))
                            }
                        } else {
                            authentication.parseData()
                            emit(JEResult.Success(authentication))
                        }
                    }
            }
        }
    }.catch {
        // Any exception from the upstream steps becomes a single Error emission, and then the Flow
        // completes normally.
        emit(JEResult.Error(Exception(it)))
    }
}
