/*
 * Signs the user out on a bridge call by clearing the stored user data and both auto-login records
 * through UserManager, then shows a logout toast and returns Done.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager

import app.auth2.UserManager

class BelnovexSignout(override var manager: BridgeManager) : Bridge() {
	override fun run(c: Class<*>?): ResultType {
		super.run(c)
		UserManager.clearUserData(manager.context)
		UserManager.clearAutoLogin(manager.context)
		UserManager.clearSocialAutoLogin(manager.context)
		BelnovexToast.showToast(manager.context, "로그아웃 되었습니다.")
		return ResultType.Done
	}
}
