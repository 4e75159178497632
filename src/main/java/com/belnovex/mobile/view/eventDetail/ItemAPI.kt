/*
 * Builds the common parameter map sent with event-detail requests: the API key, the app version,
 * the platform name, the stored push registration id, the device token and the user token, each
 * read through one of the getters below. getItemAPI casts every nullable getter result with "as
 * String", so a null from ApiConfig, AppUtil or PrefUtil throws instead of leaving the entry out.
 */
package com.belnovex.mobile.view.eventDetail

import android.content.Context

import base.shared.core.config.ApiConfig
import base.shared.core.prefs.PrefUtil
import base.shared.core.util.AppUtil

object ItemAPI {

    fun getItemAPI(context: Context): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["api_key"] = getApiKey() as String
        map["ver"] = getVer(context) as String
        map["device"] = device //디바이스별 값 변경
        map["deviceuid"] = getDeviceUID(context) as String
        map["devicetoken"] = getDeviceToken(context) as String
        map["token"] = getToken(context) as String
        return map
    }

    val device: String
        get() = "android"

    /**
     * Reads the saved FCM registration id and substitutes the text "NULL" when AppUtil.isEmpty
     * reports it empty.
     */
    fun getDeviceUID(context: Context): String? {
        var deviceUid = PrefUtil.getString(context, "str_fcm_regid")
        if (AppUtil.isEmpty(deviceUid)) {
            deviceUid = "NULL"
        }
        return deviceUid
    }

    fun getDeviceToken(context: Context): String? {
        return AppUtil.deviceToken(context)
    }

    fun getToken(context: Context): String? {
        return PrefUtil.getString(context, "str_user_token")
    }

    fun getVer(context: Context): String? {
        return getVersionName(context)
    }

    fun getVersionName(context: Context): String? {
        return AppUtil.versionName(context)
    }

    /**
     * Reads the same api_host key that RetrofitEvent uses as its base URL.
     */
    fun getAPIUrl(): String? {
        return ApiConfig.get("api_host")
    }

    fun getApiKey(): String? {
        return ApiConfig.get("api_key")
    }
}
