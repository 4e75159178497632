/*
 * Tests the social-login methods that a page in HybridActivity calls on the belnovex JavaScript
 * interface. Each test calls a method such as auth_kakao with a callback name and drives the
 * login. For Kakao and Naver this uses test tokens set on the SDK classes; for X, Apple, Google
 * and Facebook it uses started activities and their results. The test then reads the JSON the app
 * hands back by loading a javascript: URL into the WebView. tearDown clears both SDK test tokens
 * and closes the api, so no token carries into the next test.
 */
package com.belnovex.mobile.hybrid.bridges

import android.Manifest
import android.app.Application
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.ActivityXCallback
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.nhn.android.naverlogin.OAuthLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class AuthBridgesTest {
    private lateinit var api: StandInApi
    private lateinit var activity: HybridActivity
    private lateinit var webView: WebView
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        api = StandInApi()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
        activity = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
        webView = activity.findViewById(R.id.webview)
    }

    @After
    fun tearDown() {
        UserApiClient.setTestToken(null)
        OAuthLogin.setTestRefreshToken(null)
        api.close()
    }

    /** Calls the bridge as the page does: `belnovex.<name>('{"callback":"cb"}')`. */
    private fun callBridge(call: (JavaInterfaceBelnovex) -> Unit) {
        // The object registered under "belnovex" is cast to JavaInterfaceBelnovex; the cast throws
        // if a different type is registered.
        call(shadowOf(webView).getJavascriptInterface("belnovex") as JavaInterfaceBelnovex)
    }

    /**
     * The JSON sent back to the page's callback. Only the part in brackets is read.
     */
    private fun awaitCallback(): JsonObject {
        // For a URL of the form javascript:cb({...}), the text after the first "(" minus a
        // trailing ")" is {...}. Parsing fails if what remains is not a JSON object.
        StandInApi.awaitMain { shadowOf(webView).lastLoadedUrl?.startsWith("javascript:") == true }
        val url = shadowOf(webView).lastLoadedUrl
        return JsonParser.parseString(url.substringAfter("(").removeSuffix(")")).asJsonObject
    }

    @Test
    fun kakaoLoginSendsTheKakaoTokenToThePage() {
        // Kakao's access token comes back to the page under refresh_token, with an empty
        // auth_code.
        UserApiClient.setTestToken(OAuthToken("kakao-access"))
        callBridge { it.auth_kakao("""{"callback":"cb"}""") }
        val result = awaitCallback()
        assertEquals("kakao", result.get("social_type").asString)
        assertEquals("kakao-access", result.get("refresh_token").asString)
        assertEquals("", result.get("auth_code").asString)
    }

    @Test
    fun naverLoginSendsTheNaverTokenToThePage() {
        OAuthLogin.setTestRefreshToken("naver-refresh")
        callBridge { it.auth_naver("""{"callback":"cb"}""") }
        val result = awaitCallback()
        assertEquals("naver", result.get("social_type").asString)
        assertEquals("naver-refresh", result.get("refresh_token").asString)
    }

    @Test
    @Config(shadows = [AnsweringWebStorage::class])
    fun xLoginOpensTheServersAuthPageAndSendsTheCodeToThePage() {
        // The server gives the authorization URL the X callback screen must open.
        api.answer("GET", "/v2/auth/twitter/login/social_authorization_url.joa",
            """{"status":1,"data":{"authorization_url":"https://x.example/i/oauth2/authorize?client_id=a"}}""")
        callBridge { it.auth_x("""{"callback":"cb"}""") }
        var started: Intent? = null
        // The start happens only after the api answers, so the test polls. nextStartedActivity
        // removes what it returns, so the intent is kept in started.
        StandInApi.awaitMain { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(ActivityXCallback::class.java.name, started!!.component!!.className)
        assertEquals("https://x.example/i/oauth2/authorize?client_id=a", started!!.getStringExtra("auth_url"))

        val xActivity = Robolectric.buildActivity(ActivityXCallback::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val xWebView = xActivity.findViewById<WebView>(R.id.webView)
        // The loaded URL is the server's URL with an encoded redirect_uri for the app's callback
        // scheme appended.
        assertEquals("https://x.example/i/oauth2/authorize?client_id=a&redirect_uri=examplelink%3A%2F%2Ftwitter%2Fcallback",
            shadowOf(xWebView).lastLoadedUrl)
        // A redirect to the callback URL sends its code and state to the page as auth_code and
        // auth_state, and it finishes the X screen.
        shadowOf(xWebView).webViewClient.shouldOverrideUrlLoading(xWebView, "examplelink://twitter/callback?code=x-code&state=x-state")
        val result = awaitCallback()
        assertEquals("twitter", result.get("social_type").asString)
        assertEquals("x-code", result.get("auth_code").asString)
        assertEquals("x-state", result.get("auth_state").asString)
        assertTrue(xActivity.isFinishing)
    }

    @Test
    fun appleLoginOpensTheApplePageAndSendsTheCodeToThePage() {
        // The Apple page starts synchronously, in ActivityWebView. Its extras name the calling
        // screen and give a url that asks for response_mode=form_post.
        callBridge { it.auth_apple("""{"callback":"cb"}""") }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityWebView::class.java.name, started.component!!.className)
        assertEquals("HybridActivity", started.getStringExtra("activity"))
        assertTrue(started.getStringExtra("url")!!.contains("response_mode=form_post"))

        val appleActivity = Robolectric.buildActivity(ActivityWebView::class.java, started).setup().get()
        val appleWebView = appleActivity.findViewById<WebView>(R.id.wview_contents)
        // Loading the result URL sends its code and state to the page and finishes the Apple
        // screen.
        shadowOf(appleWebView).webViewClient.shouldOverrideUrlLoading(appleWebView,
            "https://auth.example/bridge/result/sociallogin?type=apple&code=a-code&state=a-state")
        val result = awaitCallback()
        assertEquals("apple", result.get("social_type").asString)
        assertEquals("a-code", result.get("auth_code").asString)
        assertEquals("a-state", result.get("auth_state").asString)
        assertTrue(appleActivity.isFinishing)
    }

    @Test
    fun googleLoginSendsTheServerAuthCodeFromTheSignInResultToThePage() {
        callBridge { it.auth_google("""{"callback":"cb"}""") }
        var signIn: ShadowActivity.IntentForResult? = null
        // The sign-in screen is started for result with request code 9001, which receiveResult
        // must match.
        StandInApi.awaitMain { signIn = shadowOf(activity).nextStartedActivityForResult; signIn != null }
        assertEquals(9001, signIn!!.requestCode)
        // The sign-in account built here carries serverAuthCode g-code and is returned as the
        // result's googleSignInAccount extra.
        val account = GoogleSignInAccount.zab(
            """{"id":"1","serverAuthCode":"g-code","expirationTime":"9999999999","obfuscatedIdentifier":"o","grantedScopes":[]}""")
        shadowOf(activity).receiveResult(signIn!!.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        val result = awaitCallback()
        assertEquals("google", result.get("social_type").asString)
        assertEquals("g-code", result.get("auth_code").asString)
    }

    @Test
    fun aCancelledKakaoLoginSendsCodeZero() {
        // tearDown cleared the Kakao test token and none is set here, so the login is expected to
        // come back as cancelled with code 0.
        callBridge { it.auth_kakao("""{"callback":"cb"}""") }
        val result = awaitCallback()
        assertEquals(0, result.get("code").asInt)
        assertEquals("kakao", result.get("social_type").asString)
    }

    @Test
    fun aCancelledFacebookLoginIsReportedToThePage() {
        // Android creates the manifest's providers when the app starts; FacebookInitProvider starts the SDK
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!
        // Creates each provider listed in the manifest, as the comment above describes.
        providers.forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        callBridge { it.auth_facebook("""{"callback":"cb"}""") }
        var login: ShadowActivity.IntentForResult? = null
        StandInApi.awaitMain { login = shadowOf(activity).nextStartedActivityForResult; login != null }
        assertEquals(FacebookActivity::class.java.name, login!!.intent.component!!.className)
        // A cancelled FacebookActivity result reaches the page as error true with social_type
        // facebook.
        shadowOf(activity).receiveResult(login!!.intent, Activity.RESULT_CANCELED, null)
        val result = awaitCallback()
        assertTrue(result.get("error").asBoolean)
        assertEquals("facebook", result.get("social_type").asString)
    }
}
