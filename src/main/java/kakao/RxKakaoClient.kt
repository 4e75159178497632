package kakao

import android.content.Context
import app.kakao.KakaoUserApiHolder
import com.kakao.sdk.auth.model.OAuthToken
import io.reactivex.Single
import java.util.concurrent.CancellationException

/**
 * Rx form of the Kakao user client's two logins: each Single ends with the token, or with the
 * error the login callback gave (a user who cancels gives a CancellationException).
 */
object RxKakaoClient {
    fun loginWithKakaoTalk(context: Context): Single<OAuthToken> = Single.create { emitter ->
        KakaoUserApiHolder.instance.userApi.loginWithKakaoTalk(context) { token, error ->
            if (token != null) emitter.onSuccess(token) else emitter.onError(error ?: CancellationException())
        }
    }

    fun loginWithKakaoAccount(context: Context): Single<OAuthToken> = Single.create { emitter ->
        KakaoUserApiHolder.instance.userApi.loginWithKakaoAccount(context) { token, error ->
            if (token != null) emitter.onSuccess(token) else emitter.onError(error ?: CancellationException())
        }
    }
}

/** The Rx client, read as `KakaoUserApiHolder.rx`. */
val KakaoUserApiHolder.Companion.rx: RxKakaoClient
    get() = RxKakaoClient
