/*
 * Answers the web view's start-up call with the app's identity and session data as one JSON
 * object. run reads the stored user token, the API key from ServerConfig, the app version, a
 * device ID, a device unique ID and an encoded signature hash. It then tries to load a saved
 * environment through the network client. Any exception while loading leaves the environment null,
 * so the reply is still sent.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Context
import android.util.Log

import app.prefs.PrefsHelper
import app.prefs.ServerConfig

import com.google.gson.JsonObject
import com.belnovex.mobile.ddd.application.usecase.EnvironmentUseCase
import com.belnovex.mobile.ddd.domain.repository.EnvironmentRepository
import com.belnovex.mobile.ddd.domain.service.EnvironmentService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutEnvironment
import com.belnovex.mobile.hybrid.bridge.model.output.MOutWebviewInit

import app.util.AppUtils

import app.util.StringHelpers

class BelnovexWebviewInit(override var manager: BridgeManager) : Bridge() {
	override fun run(c: Class<*>?): ResultType {
		super.run(c)

		// This reads the same "str_user_token" preference that BelnovexSignedInfo writes when a
		// new token arrives.
		val token = PrefsHelper.getString(manager.context, "str_user_token")
		val apiKey = ServerConfig.getString("api_key")
		val version = AppUtils.getAppVersionName(manager.context)

		// FCM 등록 ID가 없으면 저장된 기기 UID를 사용
		val context: Context = manager.context
		Log.d("DEVICEUID--DO", "GET")
		// The fallback order is the FCM registration ID, then the DEVICE_UID preference, then the
		// literal "NULL".
		val deviceId = if (PrefsHelper.getString(context, "str_fcm_regid").isEmpty()) {
			// The ?: "NULL" covers getString's nullable return type, so deviceId is never null.
			context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE).getString("DEVICE_UID", "NULL") ?: "NULL"
		} else {
			PrefsHelper.getString(context, "str_fcm_regid")
		}


		val deviceUniqueId = AppUtils.getDeviceUniqueId(
			context = manager.context
		)
		val signatureHash = StringHelpers.encodeForStorage(AppUtils.getSignatureHash(manager.context))

		// It is declared outside the try so that a failure anywhere inside still leaves null for
		// the response.
		var environment: MOutEnvironment? = null
		try {
			// This must run before the repository is built, because BelnovexNetwork.etcApi is read
			// after this call.
			BelnovexNetwork.customRetrofit("https://api.novel-platform.example/")
			val environmentRepository = EnvironmentRepository(manager.activity, BelnovexNetwork.etcApi)
			val environmentService = EnvironmentService(environmentRepository)
			val environmentUseCase = EnvironmentUseCase(manager.activity, environmentService, BelnovexNetwork)
			val tempEnvironment = environmentUseCase.fetchSavedEnvironment()

			// A saved ID of "release" or "" keeps environment null, while any other ID, such as
			// "staging", is converted and sent.
			if(tempEnvironment.environmentId.isNotEmpty() && tempEnvironment.environmentId != "release") {
				environment = tempEnvironment.toMOutEnvironment()
			}
		} catch (e: Exception) {
			Log.e("BelnovexWebviewInit.run()", e.toString())
		}

		// The constructor is positional, so the literal "android" must stay third, between version
		// and deviceId.
		val response =
			MOutWebviewInit(
				token,
				version,
				"android",
				deviceId,
				deviceUniqueId,
				signatureHash,
				apiKey,
				environment
			)

		// Nothing is cached between calls, so each init call rereads the preferences and reloads
		// the environment before sending.
		val json: JsonObject = response.asJsonObject()
		BridgeResult.send(this, null, null, json)
		return ResultType.Done
	}
}
