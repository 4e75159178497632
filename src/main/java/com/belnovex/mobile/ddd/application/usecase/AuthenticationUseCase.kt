/*
 * Wraps the authentication network calls. Each method builds a parameter map from the network's
 * base parameters plus its own keys, then returns a cold Flow that collects the matching service
 * flow. Success results are unwrapped and emitted, and error results are logged. Every method
 * except fetchPushData also shows an API error dialog on the held activity when an error arrives,
 * and nothing is emitted for it. Because the outer flow is cold, no parameters are built and no
 * service call is made until something collects the returned flow.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEAuthentication
import com.belnovex.mobile.ddd.domain.entity.JEPushData
import com.belnovex.mobile.ddd.domain.service.AuthenticationService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The activity is used both to build base parameters and to host error dialogs.
 */
class AuthenticationUseCase(
    private val activity: Activity,
    private val authenticationService: AuthenticationService,
    private val belnovexNetwork: BelnovexNetwork
) {
    /**
     * Errors here are only logged, with no dialog, so a failing call simply completes the flow
     * without emitting a value.
     */
    suspend fun fetchPushData(): Flow<JEPushData> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("ul", "ko")
            }
            val flow = authenticationService.fetchPushData(params)
            // Results are handled in arrival order, so one service stream could emit data and
            // later trigger the log for an error.
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                // The exception may be null, in which case the logged message reads "null".
                if (result is JEResult.Error) Log.e("fail", "api_url: setting.joa / message: ${result.exception?.localizedMessage}")
            }
        }
    }

    /**
     * Emits the Int carried by a successful email code check. For emailNo "123456" and token "t",
     * the request carries the base parameters plus auth_no=123456 and auth_email_token=t.
     */
    suspend fun checkEmailAuthenticationCode(
        emailNo: String,
        authEmailToken: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Int> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("auth_no", emailNo)
                put("auth_email_token", authEmailToken)
            }
            // executionInfo is passed to the service unchanged and is not read by this class.
            val flow = authenticationService.checkEmailAuthenticationCode(executionInfo, params)
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                if (result is JEResult.Error) {
                    Log.e(
                        "fail",
                        "api_url: email_auth.joa / message: ${result.exception?.localizedMessage}"
                    )
                    // Dialogs on Android must be shown on the main thread, so collection has to
                    // run in a context where this call can reach the UI.
                    BelnovexAlertDialog.apiErrorDialog(activity, false)
                }
            }
        }
    }

    /**
     * Mirrors the email check, sending sms_no and auth_sms_token instead and using the SMS log
     * text.
     */
    suspend fun checkSmsAuthenticationCode(
        smsNo: String,
        authSmsToken: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Int> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("sms_no", smsNo)
                put("auth_sms_token", authSmsToken)
            }
            val flow = authenticationService.checkSmsAuthenticationCode(executionInfo, params)
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                if (result is JEResult.Error) {
                    Log.e("fail", "api_url: sms_auth.joa / message: ${result.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity, false)
                }
            }
        }
    }

    /**
     * Emits the Int returned for the given email. Its meaning is decided by the caller, and an
     * error emits nothing and shows the dialog instead.
     */
    suspend fun doubleCheckEmail(email: String, executionInfo: UseCaseExecutionInfo): Flow<Int> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("email", email)
            }
            val flow = authenticationService.doubleCheckEmail(executionInfo, params)
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                if (result is JEResult.Error) {
                    Log.e("fail", "api_url: email_check.joa / message: ${result.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity, false)
                }
            }
        }
    }

    /**
     * Emits the JEAuthentication returned after requesting an email code for the given authType.
     */
    suspend fun sendEmailAuthenticationCode(authType: String, email: String, executionInfo: UseCaseExecutionInfo): Flow<JEAuthentication> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("auth_type", authType)
                put("email", email)
            }
            val flow = authenticationService.sendEmailAuthenticationCode(executionInfo, params)
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                if (result is JEResult.Error) {
                    Log.e("fail", "api_url: email_param.joa / message: ${result.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity, false)
                }
            }
        }
    }

    /**
     * Same flow as the email send, but the phone value goes under member_hp and the log names the
     * SMS endpoint.
     */
    suspend fun sendSmsAuthenticationCode(authType: String, memberHp: String, executionInfo: UseCaseExecutionInfo): Flow<JEAuthentication> {
        return flow {
            val params = belnovexNetwork.baseParameters(activity).apply {
                put("auth_type", authType)
                put("member_hp", memberHp)
            }
            val flow = authenticationService.sendSmsAuthenticationCode(executionInfo, params)
            flow.collect { result ->
                if (result is JEResult.Success) {
                    emit(result.data)
                }
                if (result is JEResult.Error) {
                    Log.e("fail", "api_url: sms_renew.joa / message: ${result.exception?.localizedMessage}")
                    BelnovexAlertDialog.apiErrorDialog(activity, false)
                }
            }
        }
    }
}
