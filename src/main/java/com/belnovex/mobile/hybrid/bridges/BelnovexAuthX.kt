/*
 * Runs the web page's X sign-in in two halves. run asks the server for an authorization URL and
 * starts ActivityXCallback with it, and the outcome later comes back through the three static
 * companion functions. The bridge is shared through the companion field belnovexAuthX, which run
 * sets before the request, so a callback only has somewhere to send once a run has happened; with
 * no bridge stored it simply returns. Each callback sends one result and then calls done(), which
 * closes the ManualDone that run returns.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import android.util.Log
import com.google.gson.JsonObject
import com.belnovex.mobile.ActivityXCallback
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial
import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.model.XAuthUrlResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * X (Twitter) login for the web: fetches the authorization URL from the server and opens it in
 * ActivityXCallback, which reports the redirect back through sendXLogin, sendXLoginCancel or
 * sendXLoginError.
 */
class BelnovexAuthX(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        // Each run replaces the bridge that the results are sent to.
        belnovexAuthX = this
        val activity = manager.activity
        val params = BelnovexNetwork.baseParameters(activity)
        // The request is asynchronous: run returns before either callback below fires, and both
        // branches report only through the companion functions.
        BelnovexRetrofit.snsAuthApi.getXAuthUrl(params).enqueue(object : Callback<XAuthUrlResult> {
            override fun onResponse(call: Call<XAuthUrlResult>, response: Response<XAuthUrlResult>) {
                val url = response.body()?.getUrl()
                // A missing body and an empty URL both count as failure and go to sendXLoginError,
                // which sends code 1 and ends the bridge.
                if (url.isNullOrEmpty()) {
                    sendXLoginError("authorization url is empty")
                    return
                }
                val intent = Intent(activity, ActivityXCallback::class.java)
                intent.putExtra("auth_url", url)
                intent.putExtra("isNative", false)
                activity.startActivity(intent)
            }

            override fun onFailure(call: Call<XAuthUrlResult>, t: Throwable) {
                Log.e("BelnovexAuthX", "authorization url request failed", t)
                // A throwable without a message is reported as "Unknown error".
                sendXLoginError(t.message ?: "Unknown error")
            }
        })
        return ResultType.ManualDone
    }

    companion object {
        /**
         * Set by each run and not reset by the callbacks, so a callback always goes to the bridge
         * of the latest run.
         */
        var belnovexAuthX: BelnovexAuthX? = null

        @JvmStatic
        fun sendXLogin(code: String, state: String, url: String) {
            val bridge = belnovexAuthX ?: return
            Log.d("BelnovexAuthX", "callback $url")
            // Positional arguments in MOutAuthSocial's order: social type, an empty refresh token,
            // the code and state from the redirect, and no extra data.
            val out = MOutAuthSocial("twitter", "", code, state, emptyMap())
            BridgeResult.send(bridge, resultObject = out.asJsonObject())
            bridge.done()
        }

        @JvmStatic
        fun sendXLoginCancel() {
            val bridge = belnovexAuthX ?: return
            BridgeResult.send(bridge, 0, resultObject = JsonObject().apply { addProperty("social_type", "twitter") })
            bridge.done()
        }

        @JvmStatic
        fun sendXLoginError(message: String) {
            val bridge = belnovexAuthX ?: return
            // Code 1 with a message, where cancel sends code 0, so the page can tell an error from
            // a cancelled login.
            BridgeResult.send(bridge, 1, message, JsonObject().apply { addProperty("social_type", "twitter") })
            bridge.done()
        }
    }
}
