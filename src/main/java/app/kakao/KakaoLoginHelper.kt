package app.kakao

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken
import io.reactivex.Single
import kakao.RxKakaoClient

/**
 * Starts a Kakao login through the KakaoTalk app or through the Kakao account.
 */
object KakaoLoginHelper {
    @JvmStatic
    fun loginTalk(userApi: RxKakaoClient, context: Context): Single<OAuthToken> = userApi.loginWithKakaoTalk(context)

    @JvmStatic
    fun loginAccount(userApi: RxKakaoClient, context: Context): Single<OAuthToken> = userApi.loginWithKakaoAccount(context)
}
