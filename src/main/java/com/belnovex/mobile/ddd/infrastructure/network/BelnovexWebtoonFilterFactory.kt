/*
 * Overrides the shared filter factory's login-required error handling for webtoon screens,
 * matching server codes 8100, 8110 and 8120. The lazily built strategy hides the progress dialog
 * and shows a cancelable alert from the raw error JSON. Both buttons clear the stored user,
 * auto-login and social auto-login data, but only one closes the screen and opens login.
 * createCommonErrorFilter lists this strategy first, then the server-message one.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.app.Activity
import app.auth2.UserManager
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BelnovexWebtoonFilterFactory(
	activity: Activity,
	executionInfo: UseCaseExecutionInfo,
): BelnovexFilterFactory(activity = activity, executionInfo = executionInfo) {

	/**
	 * Built on first access, so the activity and executionInfo captured from the constructor are
	 * used.
	 */
	override val errorNeedLoginWithErrorCode: ErrorActionStrategy by lazy {
		ErrorActionStrategy(
			errorInfoList = listOf(ErrorInfo(8100), ErrorInfo(8110), ErrorInfo(8120)),
			action = { message ->
				BelnovexProgressDialog.hideDialog()
				val errorEntity = Gson().fromJson(message, JEAPIError::class.java)
				showAlert(
					json = message,
					activity = activity,
					action = AlertDialogErrorAction(
						secondBtnAction = {
							withContext(Dispatchers.Main) {
								// 로그아웃 후 현재 페이지를 종료하고 로그인 페이지로 이동
								UserManager.clearUserData(activity)
								UserManager.clearAutoLogin(activity)
								UserManager.clearSocialAutoLogin(activity)
								// Login data is already cleared by the time the screen closes and
								// the login link opens.
								activity.finish()
								BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN)
							}
						},
						firstBtnAction = {
							// 로그아웃만 처리한뒤 현재 페이지에 노출된다.
							UserManager.clearUserData(activity)
							UserManager.clearAutoLogin(activity)
							UserManager.clearSocialAutoLogin(activity)
							withContext(Dispatchers.Main) {
								// The screen stays open here, and the caller's failure callback,
								// if set, runs on the main thread.
								executionInfo.failureAction?.invoke()
							}
						},
					),
					cancelable = true
				)
			},
		)
	}

	/**
	 * The returned filter holds just these two strategies, with the login-required one first.
	 */
	override fun createCommonErrorFilter(isCloseDialog: Boolean): BelnovexFilter {
		return BelnovexFilter(
			arrayListOf(
				errorNeedLoginWithErrorCode,
				errorDisplayServerMessage,
			)
		)
	}

}
