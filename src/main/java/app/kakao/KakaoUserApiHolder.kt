/*
 * Wraps a user API client, by default the SDK singleton, behind a lazily created shared holder,
 * and adds a static check on whether any installed activity answers a given login intent action.
 */
package app.kakao

import android.content.Context
import android.content.Intent

import com.kakao.sdk.user.UserApiClient

/**
 * The Kakao user client; login itself goes to the SDK's UserApiClient.
 */
class KakaoUserApiHolder(
    val userApi: UserApiClient = UserApiClient.getInstance()
) {
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = userApi.isKakaoTalkLoginAvailable(context)

    companion object {
        val instance: KakaoUserApiHolder by lazy { KakaoUserApiHolder() }

        @JvmStatic
        fun isLoggedInOnKakaoTalk(context: Context): Boolean {
            val intent = Intent("com.kakao.talk.intent.action.CAPRI_LOGGED_IN_ACTIVITY")
                .addCategory("android.intent.category.DEFAULT")
            // With flags 0, resolveActivity returns null when no activity matches both this action
            // and the default category, so the result is false.
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)
            return resolveInfo != null
        }
    }
}
