/*
 * Logs the user out after an API error and sends them to the login page. On the main dispatcher it
 * clears stored user data and both auto-login settings, runs the factory's errorClearAction only
 * for error code 9112, finishes the current activity and opens the login link with the factory's
 * returnPage.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import app.auth2.UserManager
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorNeedLoginWithErrorCodeAlertAction(
    private val factory: BelnovexFilterFactory,
    private val apiError: JEAPIError
) :
    suspend () -> Unit {
    override suspend fun invoke() {
        // 로그인 정보를 지운 뒤 메인 스레드에서 로그인 화면으로 이동
        withContext(Dispatchers.Main) {
            UserManager.clearUserData(factory.activity)
            UserManager.clearAutoLogin(factory.activity)
            UserManager.clearSocialAutoLogin(factory.activity)

            // Any other error code skips the clear action, and a null errorClearAction is skipped
            // by the safe call.
            when (apiError.errorCode) {
                9112 -> {
                    factory.executionInfo.errorClearAction?.invoke()
                }
            }

            factory.activity.finish()

            BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN,
                returnPage = factory.executionInfo.returnPage
            )
        }
    }
}
