package app.kakao

import android.content.Context
import android.content.Intent

import app.kakao.auth.KakaoTalkClient
import app.kakao.auth.TokenManagerProvider
import app.kakao.network.ApiFactory
import app.kakao.oauth.kapiWithOAuth

class KakaoUserApiHolder(
    val userApi: UserApi = ApiFactory.kapiWithOAuth.create(UserApi::class.java),
    tokenManagerProvider: TokenManagerProvider = TokenManagerProvider.instance
) {
    companion object {
        /**
         * Built on first access; Kotlin lazy synchronizes that first creation by default.
         */
        val instance: KakaoUserApiHolder by lazy { KakaoUserApiHolder() }

        @JvmStatic
        fun isLoggedInOnKakaoTalk(context: Context): Boolean {
            val intent = Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")
                .addCategory("android.intent.category.DEFAULT")
            // True only when some activity resolves for this action and the DEFAULT category; null
            // means none does.
            val resolveInfo = KakaoTalkClient.instance.apiClient.resolveActivity(context, intent)
            return resolveInfo != null
        }
    }
}
