/*
 * Starts Apple sign-in by opening ActivityWebView on an authorization URL built from ServerConfig
 * values, and later returns the code and state to the web caller. run stores itself in the
 * companion field, and sendAppleLogin replies through that stored bridge. run must therefore come
 * first, and each new run replaces the bridge, so only the latest request gets the answer.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.model.Credentials
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial
import java.net.URLDecoder
import java.util.UUID

class BelnovexAuthApple(override var manager: BridgeManager) : Bridge() {
    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        belnovexAuthApple = this

        val appleClientId = ServerConfig.getString("social_sign_apple_client_id")
        val redirectUri = ServerConfig.getString("social_sign_apple_redirect_uri")
        val responseType = ServerConfig.getString("social_sign_apple_response_type")
        val stateStr = ServerConfig.getString("social_sign_apple_state_prefix")
        val uuidStr = UUID.randomUUID().toString()
        // The state is the configured prefix plus the first 8 characters of a random UUID; for
        // example, prefix "ap_" and UUID "3f2a9c1d-…" give "ap_3f2a9c1d".
        val trimUuid = uuidStr.substring(0, 8)
        val state = stateStr + trimUuid

        val credentials =
            arrayOf(
                Credentials("client_id", appleClientId),
                Credentials("redirect_uri", redirectUri),
                Credentials("response_type", responseType),
                Credentials("state", state),
                Credentials("scope", "email"),
                Credentials("response_mode", "form_post"),
                )

        val url = ServerConfig.getString("social_sign_apple_site")
        val url_auth = URLDecoder.decode(AppUtils.replaceQueryParams(url, credentials), "UTF-8")

        val activity: AppCompatActivity? = manager.activity
        // Without an activity no web view opens, yet run still returns Done and the bridge stays
        // stored.
        if (activity != null) {
            val i = Intent(activity, ActivityWebView::class.java)
            i.putExtra("title", "애플 로그인")
            i.putExtra("url", url_auth)
            i.putExtra("activity", activity.javaClass.simpleName)
            activity.startActivity(i)
            // Passing zero for both resources turns off the opening animation.
            manager.activity.overridePendingTransition(0, 0)
        }

        return ResultType.Done
    }

    companion object {
        var belnovexAuthApple: BelnovexAuthApple? = null

        fun sendAppleLogin(code: String, state: String) {

            val result = (MOutAuthSocial("apple", "", code, state, emptyMap())).asJsonObject()

            val bridge = belnovexAuthApple
            // If run was never called, the result is discarded without notice.
            if (bridge != null) {
                BridgeResult.send(bridge, resultObject = result)
            }
        }
    }
}
