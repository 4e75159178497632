/*
 * Clears user data and both auto-login settings, as openLoginPage does. Instead of opening the
 * login page, it then runs the caller's failureAction on the main dispatcher.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import app.auth2.UserManager
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Activity.logoutAlertAction(executionInfo: UseCaseExecutionInfo) {
    // 1. 로그아웃을 합니다.
    UserManager.clearUserData(this)
    UserManager.clearAutoLogin(this)
    UserManager.clearSocialAutoLogin(this)
    // 2. 기존에 정의되어 있던 함수를 수행하도록 바꿉니다.
    withContext(Dispatchers.Main) { executionInfo.runFailureAction() }
}
