/*
 * Receives sign-in data from the web page, stores the user token when it changes, and saves the
 * whole payload as user info. When a new non-empty token arrives, it also builds the
 * authentication use case chain. It then launches a coroutine in the activity's lifecycleScope
 * that collects push data and saves each emitted value as push settings, and run returns Done
 * without waiting for it.
 */
package com.belnovex.mobile.hybrid.bridges

import androidx.lifecycle.lifecycleScope

import app.prefs.PrefsHelper

import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.domain.repository.AuthenticationRepository
import com.belnovex.mobile.ddd.domain.service.AuthenticationService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInSignedInfo

import app.auth2.UserManager

import kotlinx.coroutines.launch

import org.json.JSONObject

class BelnovexSignedInfo(override var manager: BridgeManager) : Bridge() {
	override fun run(c: Class<*>?): ResultType {
		super.run(MInSignedInfo::class.java)
		// Input that did not parse into MInSignedInfo ends the call without saving anything.
		if (inputObject !is MInSignedInfo) { return ResultType.Done }
		// The payload is converted before the token check, so saveUserInfo below receives the full
		// input on every parsed call, even when the token is unchanged.
		val rawJson = JSONObject(Gson().toJson(inputObject as MInSignedInfo))
		val currentToken = PrefsHelper.getString(manager.context, "str_user_token")
		(inputObject as MInSignedInfo).token?.let {
			// A null, empty or identical token skips both the token save and the push fetch, so
			// repeating the same sign-in does not refetch push settings.
			if(it.isNotEmpty() && currentToken != it) {
				PrefsHelper.putString(manager.context, "str_user_token", it)

				val authenticationRepository = AuthenticationRepository(
					manager.activity,
					BelnovexNetwork.authenticationApi
				)
				val authenticationService = AuthenticationService(authenticationRepository)
				val authenticationUseCase = AuthenticationUseCase(
					manager.activity,
					authenticationService,
					BelnovexNetwork
				)
				// The collection is tied to the activity lifecycle and is cancelled if the
				// activity is destroyed before the flow completes.
				manager.activity.lifecycleScope.launch {
					authenticationUseCase.fetchPushData().collect {
						UserManager.savePushSettings(manager.context, it)
					}
				}
			}
		}
		UserManager.saveUserInfo(manager.context, rawJson)
		return ResultType.Done
	}
}
