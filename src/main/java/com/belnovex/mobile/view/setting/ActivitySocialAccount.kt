/*
 * Shows which social login providers are linked to the signed-in account, as five switches, and
 * links a provider account to that user. The switches are rebuilt from a JSON list of linked
 * `sns_type` values kept in preferences, both on create and after `refreshAccount` re-fetches
 * member data. Linking goes one of two ways: `requestLinkage` posts a provider token or code to
 * the linkage endpoint through the shared network manager under `requestId`, while Facebook and
 * Google use Retrofit calls instead. The nested callback classes carry provider login results back
 * into the activity. The Kakao and Naver callbacks read the chosen provider from a shared
 * `Ref.ObjectRef`, and send nothing if it is still null when the login finishes.
 */
package com.belnovex.mobile.view.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import app.auth2.UserManager
import app.base.BaseActivity
import app.kakao.KakaoLoginHelper
import app.kakao.KakaoUserApiFactory
import app.kakao.KakaoUserApiHolder
import app.net.BooleanCallback
import app.net.HttpRequest
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.listeners.ClickDispatcher
import app.settings.NetDataCompleteListener
import app.settings.ResultListenerA
import app.settings.ResultListenerB
import app.settings.SocialAccountLambdaA
import app.settings.SocialAccountLambdaB
import app.ui.binding.AccountConnectionBinding
import app.util.AppUtils
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitSnsAuth
import com.belnovex.mobile.view.setting.model.SocialLinkageRequest
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.kakao.sdk.auth.model.OAuthToken
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class ActivitySocialAccount : BaseActivity() {
    lateinit var binding: AccountConnectionBinding

    /**
     * Assigned to this activity in `onCreate`; it is lateinit, so reading it earlier throws.
     */
    lateinit var context: BaseActivity

    // Kinds 0 to 19 of ClickDispatcher belong to other screens; any other kind is this screen.
    @JvmField
    val clickListener: View.OnClickListener = ClickDispatcher(this, 20)

    /**
     * Key under which linkage requests are queued on the network manager, fixed once per screen in
     * `onCreate`.
     */
    @JvmField
    var requestId = 0

    /**
     * Holds the most recent request built by `requestLinkage`; each call replaces it.
     */
    @JvmField
    var linkageRequest: HttpRequest? = null

    /**
     * `NaverResult` reads this when the login finishes; if it is null then, the result is dropped
     * without linking.
     */
    @JvmField
    var naverLogin: OAuthLogin? = null

    /**
     * When set, every activity result is forwarded here before the `RESULT_OK` check, so a
     * cancelled Facebook login still reaches `FacebookResult.onCancel`.
     */
    @JvmField
    var facebookCallbackManager: CallbackManager? = null

    // Kakao login subscriptions, disposed with the screen.
    @JvmField
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * `code` is the string matched against each stored `sns_type`. `isConnected` is mutable state
     * on singleton enum constants, so it is shared by every instance of this screen and is
     * rewritten on each `updateSwitches`.
     */
    enum class SocialAccountType(@JvmField val code: String, @JvmField var isConnected: Boolean) {
        KAKAO("kakao", false),
        NAVER("naver", false),
        APPlE("apple", false),
        FACEBOOK("facebook", false),
        GOOGLE("google", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.ddd_setting_category_social_account_management)

        context = this
        instance = this

        setTitle("연동 관리")
        // Offsets the shared counter into its own range, for example counter 12 gives request id
        // 4000012.
        requestId = RequestCounter.INSTANCE.getNumber() + 4000000

        // 연동 관리 스위치 온/오프 확인
        updateSwitches()

        // All five rows share one listener, which tells them apart by the clicked view.
        binding.kakaoButton.setOnClickListener(clickListener)
        binding.naverButton.setOnClickListener(clickListener)
        binding.appleButton.setOnClickListener(clickListener)
        binding.facebookButton.setOnClickListener(clickListener)
        binding.googleButton.setOnClickListener(clickListener)
    }

    override fun onDestroy() {
        disposables.dispose()
        // Only clears the static reference if it still points here, so a newer screen's instance
        // is not wiped when an older one is destroyed.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /* 회원 정보를 다시 받아 연동 스위치를 갱신하고, 끝나면 onDone 을 부른다 (예: 진행 표시 닫기) */
    fun refreshAccount(onDone: (() -> Unit)?) {
        // The switches are rebuilt from the stored preference whatever the callback reports, and
        // `onDone` may be null.
        UserManager.requestPushSettings(this, LoaderManager.getInstance(this), BooleanCallback {
            updateSwitches()
            onDone?.invoke()
        })
    }

    /* Facebook 토큰으로 계정 연동 */
    fun onFacebookToken(token: AccessToken) {
        BelnovexProgressDialog.showDialog(this)
        // Sends the Facebook token as `access_token` on top of the base parameters; the reply is
        // handled by `SocialAccountLambdaA`.
        RetrofitSnsAuth().postFacebookConnect(
            RetrofitRequester.getBaseParameter(this).apply { put("access_token", token.token) },
            ResultListenerA(SocialAccountLambdaA(this))
        )
    }


    /* 소셜 계정 스위치 업데이트 */
    fun updateSwitches() {
        // The stored value is a JSON array whose elements are JSON object strings; only each
        // element's `sns_type` is collected.
        val socialLinkageList = PrefsHelper.getString(this@ActivitySocialAccount, "str_user_social_list")
        var names: Array<String?>? = null

        // An empty or missing preference, or an empty array, leaves `names` null; the fallback
        // below then turns every switch off.
        if (AppUtils.hasText(socialLinkageList)) {
            try {
                val array = JSONArray(socialLinkageList)

                if (array.length() > 0) {
                    names = arrayOfNulls(array.length())
                    // 파싱 도중 실패하면 그때까지 채운 항목은 그대로 사용
                    for (i in 0 until array.length()) {
                        names[i] = AppUtils.optStringSafe("sns_type", JSONObject(array.getString(i)))
                    }
                }
            } catch (e: JSONException) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
        }

        // Example: `[{"sns_type":"kakao"},{"sns_type":"google"}]` turns on the Kakao and Google
        // switches and turns the other three off.
        val social = names ?: arrayOfNulls(0)
        bindSwitch(binding.kakaoSwitch, social, SocialAccountType.KAKAO)
        bindSwitch(binding.naverSwitch, social, SocialAccountType.NAVER)
        bindSwitch(binding.appleSwitch, social, SocialAccountType.APPlE)
        bindSwitch(binding.facebookSwitch, social, SocialAccountType.FACEBOOK)
        bindSwitch(binding.googleSwitch, social, SocialAccountType.GOOGLE)
    }

    /* 스위치 체크 상태 설정 */
    fun bindSwitch(switchCompat: SwitchCompat, socialLinkage: Array<String?>, type: SocialAccountType) {
        // Exact, case-sensitive match, so "Kakao" does not match; null entries from elements
        // without `sns_type` never match any code.
        switchCompat.isChecked = socialLinkage.contains(type.code)
        type.isConnected = switchCompat.isChecked
    }


    internal fun requestLinkage(socialLinkageRequest: SocialLinkageRequest) {
        // Adds the user token only when a valid one is stored. `access_token`, `state` and `code`
        // are added only when non-null, while `refresh_token` is always added.
        val apiRequest = HttpRequest().apply {
            method = "POST"
            setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_social_linkage"))
            addAllParams(ApiRequests.buildCommonPairs(this@ActivitySocialAccount))
            addParam("social_type", socialLinkageRequest.socialType)
            if (UserManager.hasValidToken(this@ActivitySocialAccount)) {
                addParam(
                    "token",
                    PrefsHelper.getString(this@ActivitySocialAccount, "str_user_token")
                )
            }

            addParam("linkage", socialLinkageRequest.linkage)
            socialLinkageRequest.accessToken?.let { addParam("access_token", it) }
            addParam("refresh_token", socialLinkageRequest.refreshToken)
            socialLinkageRequest.state?.let { addParam("state", it) }
            socialLinkageRequest.code?.let { addParam("code", it) }

            // language
            addParam("ul", "ko")
        }

        linkageRequest = apiRequest

        // The response is delivered to `NetDataCompleteListener` bound to this activity, which is
        // matched by `requestId`.
        netManager.enqueue(requestId, linkageRequest, NetDataCompleteListener(this), true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook login result goes to its callback manager (FacebookResult).
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        // Non-OK results stop here, after the Facebook forward above, so neither linkage nor
        // Google handling runs for them.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == SOCIAL_LINKAGE_REQUEST_CODE) {
            // The extra carries a `SocialLinkageRequest` as JSON; it is decoded and passed
            // unchanged to `requestLinkage`.
            val socialLinkageRequestJson = data?.getStringExtra("socialLinkageRequest").toString()
            val socialLinkageRequest: SocialLinkageRequest = Json.decodeFromString<SocialLinkageRequest>(socialLinkageRequestJson)
            requestLinkage(socialLinkageRequest)
        } else if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            // Google sign-in (started by SocialSignInHelper): the server auth code links the account.
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                // Without a server auth code this returns early, before the progress dialog is
                // shown or any request is sent.
                val serverAuthCode = account?.serverAuthCode ?: return
                BelnovexProgressDialog.showDialog(this)
                RetrofitSnsAuth().postGoogleConnect(
                    RetrofitRequester.getBaseParameter(this).apply { put("code", serverAuthCode) },
                    ResultListenerB(SocialAccountLambdaB(this))
                )
            } catch (e: ApiException) {
                // A failed Google sign-in is only logged with its status code; the screen state is
                // left unchanged.
                Log.e("ActivitySocialAccount", "Google sign-in failed: " + e.statusCode)
            }
        }
    }

    /* 카카오톡 로그인이 가능하면 카카오톡으로, 아니면 카카오 계정으로 로그인 (Single<OAuthToken>) */
    class SocialSignInHelper(val context: Context) : (Any?) -> Any? {
        /**
         * Only an exact Boolean `true` picks KakaoTalk login; `false`, null or any other value
         * falls back to Kakao account login, and the login helper's result is returned as is.
         */
        override fun invoke(available: Any?): Any? {
            val userApi = KakaoUserApiFactory.get(KakaoUserApiHolder.Companion)
            return if (available == true) KakaoLoginHelper.loginTalk(userApi, context)
            else KakaoLoginHelper.loginAccount(userApi, context)
        }
    }

    /* 카카오 로그인 성공: 액세스 토큰으로 연동 요청 */
    internal class KakaoResult(val activity: ActivitySocialAccount, val selected: Ref.ObjectRef<SocialAccountType?>) : (Any?) -> Any? {
        override fun invoke(token: Any?): Any? {
            // Links with flag "Y" and the Kakao access token; the token value is cast to
            // `OAuthToken`, so a value of another type throws here.
            val type = selected.element ?: return null
            activity.requestLinkage(SocialLinkageRequest(type.code, "Y", (token as OAuthToken).accessToken, null, null, null))
            return null
        }
    }

    /* 카카오 로그인 실패는 로그만 남긴다 */
    object KakaoError : (Any?) -> Any? {
        override fun invoke(t: Any?): Any? {
            Log.e("ActivitySocialAccount", "Kakao login failed", t as? Throwable)
            return null
        }
    }

    /* 네이버 로그인 결과: 성공하면 토큰으로 연동 요청 */
    internal class NaverResult(val activity: ActivitySocialAccount, val selected: Ref.ObjectRef<SocialAccountType?>) : OAuthLoginHandler() {
        /**
         * A failed Naver login sends nothing and logs nothing; on success the refresh token taken
         * from `naverLogin` is sent with flag "Y".
         */
        override fun run(success: Boolean) {
            val naverLogin = activity.naverLogin ?: return
            val type = selected.element ?: return
            if (success) {
                activity.requestLinkage(SocialLinkageRequest(type.code, "Y", naverLogin.getRefreshToken(activity), null, null))
            }
        }
    }

    /* 페이스북 로그인 결과 */
    class FacebookResult(val activity: ActivitySocialAccount) : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Only success calls back into the activity; cancel and error are just logged, with no
            // dialog and no request.
            activity.onFacebookToken(result.accessToken)
        }

        override fun onCancel() {
            Log.d("ActivitySocialAccount", "Facebook login cancelled")
        }

        override fun onError(error: FacebookException) {
            Log.e("ActivitySocialAccount", "Facebook login failed", error)
        }
    }

    companion object {
        /**
         * Code 0 marks results whose intent carries a JSON linkage request; 9001 marks Google
         * sign-in results. Both are checked only after `RESULT_OK`.
         */
        const val SOCIAL_LINKAGE_REQUEST_CODE = 0
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 9001

        // The screen that is open, for the X callback (ActivityXCallback), which links through it.
        @JvmStatic
        var instance: ActivitySocialAccount? = null
    }
}
