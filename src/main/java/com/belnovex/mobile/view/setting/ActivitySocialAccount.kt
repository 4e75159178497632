package com.belnovex.mobile.view.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import b7.SocialAccountBinding
import c2.QueryParams
import c2.UrlBuilder
import com.belnovex.mobile.R
import com.belnovex.mobile.util.RandomIdGenerator
import com.belnovex.mobile.view.setting.model.SocialLinkageRequest
import com.nhn.android.naverlogin.OAuthLogin
import i7.ApiConfig
import i7.BookInfoHelper
import i7.PreferenceHelper
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import l7.SocialAccountClickListener
import m7.RequestParam
import o7.ApiRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import q9.ProgressState
import t6.LinkageResponseCallback
import u7.StringJsonUtils
import w6.LoginState
import y6.BaseActivity

class ActivitySocialAccount : BaseActivity() {
    lateinit var binding: SocialAccountBinding

    @JvmField
    var activity: BaseActivity? = null

    @JvmField
    val clickListener: View.OnClickListener = SocialAccountClickListener(this)

    @JvmField
    var progressState = ProgressState(0)

    @JvmField
    var requestId = 0

    @JvmField
    var linkageRequest: ApiRequest? = null

    @JvmField
    var oAuthLogin: OAuthLogin? = null

    enum class SocialAccountType(@JvmField val key: String, @JvmField var connected: Boolean) {
        KAKAO("kakao", false),
        NAVER("naver", false),
        APPlE("apple", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.ddd_setting_category_social_account_management)

        activity = this

        setTitle("연동 관리")
        // Fixed once per screen instance and reused for every linkage request it sends.
        requestId = RandomIdGenerator.getNumber() + 4000000

        // 연동 관리 스위치 온/오프 확인
        updateSwitches()

        // All three rows share one listener, which tells them apart by the clicked view.
        binding.layoutKakaoAccountConnection.setOnClickListener(clickListener)
        binding.layoutNaverAccountConnection.setOnClickListener(clickListener)
        binding.layoutAppleAccountConnection.setOnClickListener(clickListener)
    }


    /* 소셜 계정 스위치 업데이트 */
    fun updateSwitches() {
        val socialLinkageList = PreferenceHelper.getString(this@ActivitySocialAccount, "str_user_social_list")
        var names: Array<String?>? = null

        if (StringJsonUtils.isValid(socialLinkageList)) {
            try {
                val array = JSONArray(socialLinkageList)

                if (array.length() > 0) {
                    names = arrayOfNulls(array.length())
                    // 파싱 도중 실패하면 그때까지 채운 항목은 그대로 사용
                    for (i in 0 until array.length()) {
                        names[i] = StringJsonUtils.getString(JSONObject(array.getString(i)), "sns_type")
                    }
                }
            } catch (e: JSONException) {
                // Entries after the failing one stay null and never match a key, so those switches
                // read as off.
                StringJsonUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
        }

        // When the preference is missing, invalid or an empty array, the empty array leaves every
        // switch unchecked.
        val social = names ?: arrayOfNulls(0)
        bindSwitch(binding.switchKakaoAccountConnection, social, SocialAccountType.KAKAO)
        bindSwitch(binding.switchNaverAccountConnection, social, SocialAccountType.NAVER)
        bindSwitch(binding.switchAppleAccountConnection, social, SocialAccountType.APPlE)
    }

    /* 스위치 체크 상태 설정 */
    fun bindSwitch(switchCompat: SwitchCompat, socialLinkage: Array<String?>, type: SocialAccountType) {
        // Exact, case-sensitive match against the sns_type values, for example "kakao".
        switchCompat.isChecked = socialLinkage.contains(type.key)
        // The connected flag lives on the enum constant, so it is shared by every instance of this
        // screen and keeps the last value bound here.
        type.connected = switchCompat.isChecked
    }


    fun requestLinkage(socialLinkageRequest: SocialLinkageRequest) {
        val apiRequest = ApiRequest().apply {
            method = "POST"
            UrlBuilder.applyUrl(ApiConfig, "api_host", StringBuilder(), "api_social_linkage", this)
            deviceId = BookInfoHelper.getDeviceId(this@ActivitySocialAccount)
            params.add(RequestParam("social_type", socialLinkageRequest.socialType))
            // The user token is attached only for a logged-in user.
            if (LoginState.isLoggedIn(this@ActivitySocialAccount)) {
                QueryParams.addParam(
                    "token",
                    PreferenceHelper.getString(this@ActivitySocialAccount, "str_user_token"),
                    this.params
                )
            }

            QueryParams.addParam("linkage", socialLinkageRequest.linkage, this.params)
            // Access token, state and code are sent only when present, while linkage and
            // refresh_token are always added.
            socialLinkageRequest.accessToken?.let { QueryParams.addParam("access_token", it, params) }
            QueryParams.addParam("refresh_token", socialLinkageRequest.refreshToken, this.params)
            socialLinkageRequest.state?.let { QueryParams.addParam("state", it, params) }
            socialLinkageRequest.code?.let { QueryParams.addParam("code", it, params) }

            // language
            QueryParams.addParam("ul", "ko", this.params)
        }

        // Keeps the last request built, which the response callback can read through this screen.
        linkageRequest = apiRequest

        netManager.request(requestId, linkageRequest, LinkageResponseCallback(this), true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == SOCIAL_LINKAGE_REQUEST_CODE) {
            // The extra must hold SocialLinkageRequest JSON, or decoding throws before any request
            // is sent.
            val socialLinkageRequestJson = data?.getStringExtra("socialLinkageRequest").toString()
            val socialLinkageRequest: SocialLinkageRequest = Json.decodeFromString<SocialLinkageRequest>(socialLinkageRequestJson)
            requestLinkage(socialLinkageRequest)
        }
    }

    companion object {
        const val SOCIAL_LINKAGE_REQUEST_CODE = 0
    }
}
