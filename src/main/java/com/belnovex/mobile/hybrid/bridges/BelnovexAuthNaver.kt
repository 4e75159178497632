package com.belnovex.mobile.hybrid.bridges

import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler

/**
 * Naver login for the web: the token goes back to the page, which finishes the sign-in. A failed
 * or cancelled login sends code 0 with only social_type, as the Kakao login does.
 */
class BelnovexAuthNaver(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        val naverLogin = OAuthLogin.getInstance()
        naverLogin.startOauthLoginActivity(manager.activity, NaverLoginHandler(this, naverLogin))
        // The result is sent from the handler, which also calls done().
        return ResultType.ManualDone
    }

    class NaverLoginHandler(val bridge: BelnovexAuthNaver, val naverLogin: OAuthLogin) : OAuthLoginHandler() {
        override fun run(success: Boolean) {
            if (success) {
                val out = MOutAuthSocial(
                    social_type = "naver",
                    refresh_token = naverLogin.getRefreshToken(bridge.manager.context) ?: "",
                    auth_code = "",
                    auth_state = "",
                    data = mapOf()
                )
                BridgeResult.send(bridge, resultObject = out.asJsonObject())
            } else {
                BridgeResult.send(bridge, 0, resultObject = JsonObject().apply { addProperty("social_type", "naver") })
            }
            bridge.done()
        }
    }
}
