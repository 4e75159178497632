/*
 * Runs the login screen: it fills the id and password fields from stored preferences, and sends a
 * password login through UserManager with encoded credentials. When the view is created, it may
 * post one or two requests through ImageLoader under one request code. The first is a token
 * exchange, if the host activity's intent carried "mw_token". The second is a social login check,
 * if the fragment arguments carried a JSON SocialLoginCheckRequest. The Naver and Kakao callbacks
 * start ActivityLogIn again, with the request serialized under the extra key that onCreate reads.
 * Lifecycle order matters: onCreate decodes the request, onCreateView sets the lateinit binding
 * and mwToken, and onViewCreated uses all three.
 */
package app.login.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import app.auth2.UserManager
import app.booklist2.ResultCallback
import app.clicks.ClickDispatcher
import app.kakao.KakaoLoginHelper
import app.kakao.KakaoUserApiFactory
import app.kakao.KakaoUserApiHolder
import app.net.HttpRequest
import app.net.ImageLoader
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.ui.binding.LoginBaseBinding
import app.util.AppUtils
import app.util.DialogManager
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.view.login.model.SocialLoginCheckRequest
import com.kakao.sdk.auth.model.OAuthToken
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import app.util.StringHelpers
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LoginFragment : Fragment() {
    private lateinit var binding: LoginBaseBinding

    /**
     * Set in onViewCreated and shared by both requests enqueued there.
     */
    private var requestCode = 0
    private var imageLoader: ImageLoader? = null
    /**
     * Read by NaverLoginHandler, which does nothing while this is null.
     */
    var naverLogin: OAuthLogin? = null
    /**
     * Decoded in onCreate and used once in onViewCreated; it stays null when there are no
     * arguments or no key.
     */
    private var socialRequest: SocialLoginCheckRequest? = null

    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Shared by onCreate and launchLogin, so a relaunch with a request is read back under the same
     * name.
     */
    private val socialLoginExtraKey = "social_login_check"
    /**
     * Stays empty unless the host intent has "mw_token"; an empty value skips the token exchange.
     */
    private var mwToken = ""


    /**
     * One dispatcher instance serves all seven buttons wired in onViewCreated.
     */
    private val onClickListener = ClickDispatcher(this, 19)

    /**
     * Reads the binding, so it must only run after onCreateView has inflated it.
     */
    fun submitLogin() {
        try {
            // Blank fields are sent as "" and skip StringHelpers.encodeForStorage. Any exception from conversion or
            // requestLogin ends in the generic API error dialog.
            val id = if (AppUtils.hasText(binding.idInput.text.toString())) {
                StringHelpers.encodeForStorage(binding.idInput.text.toString())
            } else {
                ""
            }
            val pw = if (AppUtils.hasText(binding.passwordInput.text.toString())) {
                StringHelpers.encodeForStorage(binding.passwordInput.text.toString())
            } else {
                ""
            }
            // Password login always sends an empty access token.
            val accessToken = ""
            UserManager.requestLogin(requireActivity(), LoaderManager.getInstance(this), id, pw, accessToken)
        } catch (e: Exception) {
            AppUtils.showApiErrorDialog(DialogManager.context, null)
        }
    }


    /**
     * A present but malformed JSON string makes kotlinx decodeFromString throw, and this method
     * does not catch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        socialRequest = arguments?.getString(socialLoginExtraKey)?.let { json ->
            Json.decodeFromString<SocialLoginCheckRequest?>(json)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater,
        R.layout.fragment_main_login, container, false)
        // The token comes from the host activity's intent, not the fragment arguments; activity!!
        // throws if the fragment is detached.
        with(activity!!) {
            intent.extras?.let {
                if (it.containsKey("mw_token")) {
                    mwToken = it.getString("mw_token").toString()
                }
            }
        }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Request id offset for the API calls made from this screen
        requestCode = RequestCounter.INSTANCE.getNumber() + 4000000
        // Built from the activity's loader manager; both enqueue calls use the safe call, so a
        // null loader skips them.
        imageLoader = ImageLoader(context, activity?.supportLoaderManager)

        // The URL is the "api_host" value joined directly to the path value, with the common pairs
        // and then app_token as POST params.
        if (!AppUtils.isEmpty2(mwToken)) {
            val context = requireContext()
            val api = HttpRequest()
            api.method = "POST"
            api.setUrl(ServerConfig.get("api_host") + ServerConfig.get("api_change_token_app"))
            api.addAllParams(ApiRequests.buildCommonPairs(context))
            api.addParam("app_token", mwToken)
            imageLoader?.enqueue(requestCode, api, TokenRefreshCallback(this), true)
        }

        // Optional token fields are added only when non-null, and the "ul" param is always "ko".
        socialRequest?.let { request ->
            val socialCall = HttpRequest()
            socialCall.method = "POST"
            socialCall.setUrl(ServerConfig.get("api_host") + ServerConfig.get("api_social_login_check"))
            socialCall.addAllParams(ApiRequests.buildCommonPairs(requireContext()))
            socialCall.addParam("social_type", request.social_type)
            request.access_token?.let { socialCall.addParam("access_token", it) }
            request.refresh_token?.let { socialCall.addParam("refresh_token", it) }
            request.state?.let { socialCall.addParam("state", it) }
            request.code?.let { socialCall.addParam("code", it) }
            socialCall.addParam("ul", "ko")
            // Uses the same requestCode as the token exchange, so both calls can be queued from
            // one view creation.
            imageLoader?.enqueue(
                requestCode, socialCall, ResultCallback(this,3), true
            )
        }

        val touchListener = TouchListener(this)
        binding.touchArea.setOnTouchListener(touchListener)

        // If decodeFromStorage throws, setText is never reached, so the field keeps its current
        // text and an error dialog is shown.
        if (AppUtils.hasText(PrefsHelper.getString(activity,"str_login_auto_id"))
        ) {
            try {
                binding.idInput.setText(
                    StringHelpers.decodeFromStorage(
                        PrefsHelper.getString(
                            activity,
                            "str_login_auto_id"
                        )
                    )
                )
            } catch (e: Exception) {
                AppUtils.showApiErrorDialog(
                    DialogManager.context,
                    null
                )
            }
        }
        // Same prefill as the id, using the stored password key.
        if (AppUtils.hasText(PrefsHelper.getString(activity,"str_login_auto_pw"))
        ) {
            try {
                binding.passwordInput.setText(
                    StringHelpers.decodeFromStorage(
                        PrefsHelper.getString(
                            activity,
                            "str_login_auto_pw"
                        )
                    )
                )
            } catch (e: Exception) {
                AppUtils.showApiErrorDialog(
                    DialogManager.context,
                    null
                )
            }
        }

        // Enter-key handling is attached only to the password field.
        val enterKeyListener = EnterKeyListener(this)
        binding.passwordInput.setOnKeyListener(enterKeyListener)

        binding.run {
            loginButton.setOnClickListener(onClickListener)
            signUpButton.setOnClickListener(onClickListener)
            findIdButton.setOnClickListener(onClickListener)
            findPasswordButton.setOnClickListener(onClickListener)
            kakaoLoginButton.setOnClickListener(onClickListener)
            naverLoginButton.setOnClickListener(onClickListener)
            closeButton.setOnClickListener(onClickListener)
        }
    }

    /**
     * If naverLogin is null, nothing happens. On success, the value from getRefreshToken is
     * wrapped in a "naver" request; on failure, ActivityLogIn starts with no request.
     */
    class NaverLoginHandler(val loginFragment: LoginFragment) : OAuthLoginHandler() {
        override fun run(success: Boolean) {
            loginFragment.naverLogin?.let {
                if (success) {
                    val accessToken = it.getRefreshToken(loginFragment.context)
                    val request = SocialLoginCheckRequest("naver", accessToken, null, null)
                    launchLogin(loginFragment, request)

                } else {
                    launchLogin(loginFragment, null)
                }
            }
        }
    }

    /**
     * Invoked with a Kakao OAuthToken; it always relaunches ActivityLogIn with a "kakao" request
     * and has no failure path.
     */
    class KakaoTokenCallback(val loginFragment: LoginFragment) : (OAuthToken) -> Unit {
        override fun invoke(token: OAuthToken) {
            // The token's access token is sent as the access token.
            val accessToken = token.accessToken
            val request = SocialLoginCheckRequest("kakao", accessToken, null, null)
            launchLogin(loginFragment, request)
        }
    }

    /**
     * If available is true, it logs in through KakaoLoginHelper.loginTalk, otherwise through
     * loginAccount. Both paths fetch the user API from the factory first and return the helper's
     * result untyped.
     */
    class AvailabilityCallback(val context: Context) : (Boolean) -> Any
    {
        override fun invoke(available: Boolean): Any {
            return if (available) {
                var userApi = KakaoUserApiFactory.get(KakaoUserApiHolder.Companion)
                KakaoLoginHelper.loginTalk(userApi, context)
            } else {
                var userApi = KakaoUserApiFactory.get(KakaoUserApiHolder.Companion)
                KakaoLoginHelper.loginAccount(userApi, context)
            }
        }
    }


    /**
     * Logs the failure with its throwable under a fixed tag; a null throwable logs the message
     * alone.
     */
    object LoginErrorLogger : (Throwable?) -> Unit {
        override fun invoke(t: Throwable?) {
            Log.e("TESTDEV", "로그인 실패", t)
        }
    }
    companion object {
        /**
         * Starts ActivityLogIn from the fragment's activity, or from DialogManager.context once
         * the fragment is detached. If both are null, nothing starts. A null request adds no
         * extra.
         */
        fun launchLogin(g: LoginFragment, request: SocialLoginCheckRequest?) {
            if (g.activity != null) {
                val extraKey = g.socialLoginExtraKey
                val intent = Intent(g.activity, ActivityLogIn::class.java)
                request?.let {
                    intent.putExtra(extraKey, Json.encodeToString(it))
                }
                // NEW_TASK lets startActivity work from a non-Activity context, as in the
                // DialogManager.context fallback.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                g.startActivity(intent)
            } else {
                val extraKey = g.socialLoginExtraKey
                val context: Context? = DialogManager.context
                if (context != null) {
                    val intent = Intent(context, ActivityLogIn::class.java)
                    request?.let {
                        intent.putExtra(extraKey, Json.encodeToString(it))
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }



}
