/*
 * Signs the user out by clearing user data and both auto-login settings, then closes the current
 * activity and opens the login link, so login starts from a signed-out state.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import app.auth2.UserManager
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink

// 로그아웃 후 로그인
internal suspend fun Activity.openLoginPage() {
    UserManager.clearUserData(this)
    UserManager.clearAutoLogin(this)
    UserManager.clearSocialAutoLogin(this)
    finish()
    BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN)
}
