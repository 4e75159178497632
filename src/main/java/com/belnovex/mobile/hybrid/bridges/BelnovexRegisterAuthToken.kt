/*
 * Answers the web page's login-data request once, on demand. run only stores the instance in a
 * companion field. doSendLogin reads the stored user token and sends it through that instance
 * along with a device identifier, then clears the field, so a second call sends nothing until run
 * registers again. An empty token is sent as error code 1 with a message instead.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Context

import app.prefs.PrefsHelper

import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

class BelnovexRegisterAuthToken(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    private fun sendLoginData(token: String) {
        if (token.isEmpty()) {
            BridgeResult.send(registerAuthTokenBridge!!, 1, "token is Empty.")
        } else {
            val returnObject = JsonObject()
            returnObject.addProperty("token", token)

            var ret = ""
            val ctx = manager.context
            android.util.Log.d("DEVICEUID--DO", "GET");
            // deviceuid prefers the stored FCM registration id; if that is empty it falls back to
            // the DEVICE_UID shared preference, and to the literal "NULL" when that key is absent.
            if (PrefsHelper.getString(ctx, "str_fcm_regid").isEmpty()) { // 습득하지 못한 경우 대응
                ret = ctx.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                    .getString("DEVICE_UID", "NULL") ?: "NULL"
            } else {
                ret = PrefsHelper.getString(ctx, "str_fcm_regid");
            }

            returnObject.addProperty("deviceuid", ret)

            BridgeResult.send(registerAuthTokenBridge!!, resultObject = returnObject)
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        registerAuthTokenBridge = this

        return ResultType.Done
    }

    private fun clearLoginData() {
        registerAuthTokenBridge = null
    }

    companion object {
        var registerAuthTokenBridge: BelnovexRegisterAuthToken? = null

        @JvmStatic
        fun doSendLogin() {
            val token = PrefsHelper.getString(registerAuthTokenBridge?.manager?.context, "str_user_token")
            registerAuthTokenBridge?.sendLoginData(token)
            // Clearing after sending makes each registration answer at most one doSendLogin.
            registerAuthTokenBridge?.clearLoginData()
        }
    }
}
