/*
 * Checks the bridge calls through which the web page reads and writes the app's stored session and
 * settings: start-up data, encoded parameters, reader settings, app info, sign-in, sign-out and ad
 * clicks. Values are put in preferences before a WebPage is built. They are then read back from
 * the callback object page.result returns, or from preferences after the call. signed_info also
 * sends a push settings request to StandInApi's server, so that test waits for both the switch and
 * the request carrying the new token.
 */
package com.belnovex.mobile.hybrid.bridges

import android.app.Application
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebDataBridgesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        // Clears what earlier tests left before any page is built in the test itself.
        com.belnovex.mobile.StandInApi.forgetPreviousTest()
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun theWebReadsTheAppAndSessionData() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_fcm_regid", "fcm-1")
        // A font size value of 8 is stored, and settings_info later reports the font size as 18.
        PrefsHelper.putInt(app, 8, "int_viewer_setting_font_size")
        // The saved environment points the app at StandInApi's server, and webview_init reports
        // its id as environment_id.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("env_setting_id", "local").putString("env_setting_env", "dev")
            .putString("env_setting_api_url", api.server.baseUrl())
            .putString("env_setting_web_url", api.server.baseUrl() + "web/")
            .putString("env_setting_start_datetime", "2000-01-01 00:00:00")
            .putString("env_setting_end_datetime", "2999-12-31 23:59:59").commit()
        val page = WebPage()

        // The answer carries the stored token, android as the device and the push key as
        // deviceuid.
        page.belnovex.webview_init("""{"callback":"onInit"}""")
        val init = page.result("onInit")!!
        assertEquals("tok-1", init.getString("token"))
        assertEquals("android", init.getString("device"))
        assertEquals("fcm-1", init.getString("deviceuid"))
        assertEquals("local", init.getJSONObject("environment").getString("environment_id"))

        // Each param comes back Base64 encoded: a becomes YQ== and b becomes Yg==.
        page.belnovex.api_params("""{"callback":"onParams","param1":"a","param2":"b"}""")
        val params = page.result("onParams")!!
        assertEquals("YQ==", params.getString("param1"))
        assertEquals("Yg==", params.getString("param2"))

        page.belnovex.settings_info("""{"callback":"onSettings"}""")
        assertEquals(18, page.result("onSettings")!!.getJSONObject("webNovel").getInt("fontSize"))

        // api_info stores the inspect URL and the version as strings, and the share data as its
        // JSON text.
        page.belnovex.api_info("""{"inspect_url":"https://inspect.example/","version":"9.9","sns_share_data":{"title":"t"}}""")
        assertEquals("https://inspect.example/", PrefsHelper.getString(app, "str_app_info_inspect_url"))
        assertEquals("9.9", PrefsHelper.getString(app, "str_app_info_version"))
        assertEquals("""{"title":"t"}""", PrefsHelper.getString(app, "str_app_info_sns_share_data"))

        // After this answer, cbox_notification and cbox_subscribe_favorite are expected to be on.
        api.answer("GET", "/v1/push/setting.joa", """{"status":1,"data":{"push_status":true,"notice_push_status":true}}""")
        page.belnovex.signed_info("""{"token":"tok-2","member_no":"77","nickname":"reader"}""")
        // The start-up's own push fetch (token tok-1) may get this answer too and set the switches first: wait for tok-2's request as well.
        StandInApi.awaitMain { PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbox_notification", false)
            && api.requests.any { it.path == "/v1/push/setting.joa" && it.params["token"]?.contains("tok-2") == true } }
        // signed_info replaced the stored token, nickname and member number.
        assertEquals("tok-2", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("reader", PrefsHelper.getString(app, "str_user_nickname"))
        assertEquals("77", PrefsHelper.getString(app, "str_user_member_no"))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbox_subscribe_favorite", false))
        assertTrue(api.requests.any { it.path == "/v1/push/setting.joa" && it.params["token"]?.contains("tok-2") == true })

        // doSendLogin sends the registered callback the token that signed_info saved, together
        // with the push key.
        page.belnovex.register_auth_token("""{"callback":"onLogin"}""")
        BelnovexRegisterAuthToken.doSendLogin()
        val login = page.result("onLogin")!!
        assertEquals("tok-2", login.getString("token"))
        assertEquals("fcm-1", login.getString("deviceuid"))
    }

    @Test
    fun signOutFromTheWebClearsTheSession() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_user_nickname", "reader")
        PrefsHelper.putBoolean(app, "bool_login_auto", true)
        PrefsHelper.putString(app, "str_login_auto_id", "id")
        val page = WebPage()

        // signout completes on the main looper, so the page is idled before the stored session is
        // checked.
        page.belnovex.signout("{}")
        page.idle()

        assertEquals("", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("", PrefsHelper.getString(app, "str_user_nickname"))
        // The auto-login flag and id are cleared along with the token and nickname.
        assertFalse(PrefsHelper.getBoolean(app, "bool_login_auto"))
        assertEquals("", PrefsHelper.getString(app, "str_login_auto_id"))
        // The sign-out toast uses its own view, so its text is read from that view's message
        // field.
        assertEquals("로그아웃 되었습니다.", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun anAdClickOpensItsTargetAddressInTheBrowserUnchanged() {
        val page = WebPage()
        // The ad config marks requests with an exact host and path match as ad clicks and takes
        // their target from the url query parameter.
        page.belnovex.api_info("""{"adConfigs":[{"host":"ad.example","host_match_type":"exact","path":"/click","path_match_type":"exact","query_click_param":"url"}]}""")
        // The target is encoded once as a query value, and its own query holds a plus sign that
        // was already encoded, so here it appears encoded twice.
        val click = android.net.Uri.parse("https://ad.example/click?url=https%3A%2F%2Fshop.example%2Fp%3Fq%3Da%252Bb")
        // shouldInterceptRequest is called directly with a main-frame GET that carries a gesture,
        // and the click must start a browser intent.
        org.robolectric.Shadows.shadowOf(page.webView).webViewClient.shouldInterceptRequest(page.webView, object : android.webkit.WebResourceRequest {
            override fun getUrl() = click
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // getQueryParameter decodes only one level, so the target keeps its own %2B and reaches
        // the browser as the ad gave it.
        assertEquals("https://shop.example/p?q=a%2Bb", page.nextStarted()!!.dataString)
    }
}
