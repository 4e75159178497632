/*
 * Logs in through the Kakao SDK and sends the access token to the web side. It uses KakaoTalk when
 * that is available and a Kakao account otherwise. The availability check runs once, when the
 * Single is built, and the flat map then picks the login Single to use. Results are observed on
 * the main scheduler, and both success and failure send a result and call done().
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Context
import android.util.Log
import app.util2.ObjectSet
import com.google.gson.JsonObject
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAuthSocial
import com.kakao.sdk.auth.model.OAuthToken
import app.kakao.KakaoUserApiHolder
import kakao.rx
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleJust
import app.scheduler.Schedulers

class BelnovexAuthKakao(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        val context: Context = manager.context
        // SingleJust takes an already computed value, so the check runs on the calling thread
        // before subscribe. For example, true selects loginWithKakaoTalk and false selects
        // loginWithKakaoAccount.
        val loginSingle =
            SingleFlatMap(SingleJust(KakaoUserApiHolder.instance.isKakaoTalkLoginAvailable(context))) { it: Boolean ->
                if (it) KakaoUserApiHolder.rx.loginWithKakaoTalk(context)
                else KakaoUserApiHolder.rx.loginWithKakaoAccount(context)
            }
                .observeOn(Schedulers.getMainScheduler())
        // On success the token's accessToken goes into refresh_token, and auth_code and auth_state
        // stay empty. On failure the result is sent with code 0 and only social_type.
        val observer =
            ConsumerSingleObserver<OAuthToken>(
                { token: OAuthToken ->
                    val out =
                        MOutAuthSocial(
                            social_type = "kakao",
                            refresh_token = token.accessToken,
                            auth_code = "",
                            auth_state = "",
                            data = mapOf()
                        )
                    BridgeResult.send(this, resultObject = out.asJsonObject())
                    done()
                },
                { e: Throwable ->
                    Log.e("SOCIAL_LOGIN", "FAIL", e)
                    BridgeResult.send(
                        this,
                        0,
                        resultObject = JsonObject().apply { addProperty("social_type", "kakao") },
                    )
                    done()
                },
            )
        // Subscribing starts the login. Nothing runs until this call.
        loginSingle.subscribe(observer)
        // Register the subscription as a disposable resource
        ObjectSet<Any>().add(observer)
        return ResultType.ManualDone
    }
}
