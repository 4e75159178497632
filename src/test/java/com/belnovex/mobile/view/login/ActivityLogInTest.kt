/*
 * Exercises ActivityLogIn under Robolectric: id and password login, prompts for blank fields,
 * Kakao and Naver social login, and the web pages for sign-up and for finding an id or password.
 * The id and password go to StandInApi Base64-encoded, so the replies are matched on the encoded
 * values. A successful login leaves the token and profile in PrefsHelper and queues follow-up
 * requests as service intents, which queuedRequests drains. tearDown clears the SDK test tokens so
 * they never carry over into another test.
 */
package com.belnovex.mobile.view.login

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.net.HttpRequest
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.nhn.android.naverlogin.OAuthLogin
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityLogInTest {
    private lateinit var api: StandInApi
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        api = StandInApi()
        StandInApi.tlsEndsAtTheStandIn()
    }

    @After
    fun tearDown() {
        // Clearing the Kakao token and the Naver refresh token means a later test only logs in
        // socially if it sets them itself.
        UserApiClient.setTestToken(null)
        OAuthLogin.setTestRefreshToken(null)
        api.close()
    }

    /**
     * NO_WRAP keeps the encoding on one line, so it matches the parameter exactly; the same text
     * always yields the same string.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** The follow-up requests UserManager hands to NetBackgroundService, by their process code. */
    private fun queuedRequests(): Map<Int, HttpRequest> {
        // Intents are keyed by result_process_code, so a later intent with the same code replaces
        // an earlier one.
        val queued = mutableMapOf<Int, HttpRequest>()
        while (true) {
            // Each nextStartedService call takes the next queued service start. The loop returns
            // the map once none is left.
            val intent = shadowOf(app).nextStartedService ?: return queued
            queued[intent.getIntExtra("result_process_code", 0)] = intent.getParcelableExtra("send_request")!!
        }
    }

    @Test
    fun logInWithIdAndPasswordSavesTheUserAndQueuesTheFollowUpRequests() {
        // Only a POST whose member_id equals the encoded id gets this reply.
        api.answer("POST", "/", """{"status":1,"user":{"token":"tok-1","member_id":"reader1","nickname":"Reader","category":"3"}}""",
            "member_id" to b64("reader1"))
        val activity = Robolectric.buildActivity(ActivityLogIn::class.java, Intent(app, ActivityLogIn::class.java)).setup().get()
        // Idling the main looper runs the start-up work posted during setup before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.etext_login_id).setText("reader1")
        activity.findViewById<EditText>(R.id.etext_login_pw).setText("secret")
        activity.findViewById<View>(R.id.tview_login_commit).performClick()
        // The screen finishing is the sign that the login reply was handled.
        StandInApi.awaitMain { activity.isFinishing }

        val login = api.requests.single { it.method == "POST" && it.params["member_id"] == listOf(b64("reader1")) }
        assertEquals(listOf(b64("secret")), login.params["passwd"])
        assertTrue(activity.isFinishing)
        assertEquals("tok-1", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("Reader", PrefsHelper.getString(app, "str_user_nickname"))
        // The auto-login id is kept in its encoded form, not as plain text.
        assertEquals(b64("reader1"), PrefsHelper.getString(app, "str_login_auto_id"))
        val queued = queuedRequests()
        // Each queued follow-up request must carry the token from the login reply, tok-1.
        assertEquals("tok-1", queued[10002]!!.params.single { it.first == "token" }.second) // attendance
        assertEquals("tok-1", queued[10005]!!.params.single { it.first == "token" }.second) // subscribe settings
    }

    @Test
    fun aBlankIdOrPasswordIsAskedForAndNotSent() {
        val activity = Robolectric.buildActivity(ActivityLogIn::class.java, Intent(app, ActivityLogIn::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val commit = activity.findViewById<View>(R.id.tview_login_commit)
        // The first pass leaves the id blank. The second fills the id but never sets a password,
        // so the password prompt appears.
        for ((id, message) in listOf("" to "아이디를 입력하세요.", "reader1" to "비밀번호를 입력하세요.")) {
            activity.findViewById<EditText>(R.id.etext_login_id).setText(id)
            commit.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The dialog just shown is read, then dismissed, so the next pass reads only its own
            // dialog.
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(message, dialog.findViewById<TextView>(R.id.message).text.toString())
            dialog.dismiss()
        }
        // No POST of any kind reached the server, and the screen stayed open.
        assertTrue(api.requests.none { it.method == "POST" })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun kakaoAndNaverLoginOnTheLoginScreenCheckTheSocialAccountAndLogIn() {
        UserApiClient.setTestToken(OAuthToken("kakao-access"))
        OAuthLogin.setTestRefreshToken("naver-refresh")
        // Each triple holds the button, the social_type sent and the token the SDK hook hands
        // back. Kakao's access token and Naver's refresh token both go out as access_token.
        for ((button, type, token) in listOf(
            Triple(R.id.tview_easy_signup_kakao, "kakao", "kakao-access"),
            Triple(R.id.tview_easy_signup_naver, "naver", "naver-refresh"))) {
            // A new reply is lined up on each pass, matched on that pass's social_type.
            api.answer("POST", "/", """{"status":1,"user":{"token":"tok-$type","member_id":"$type-reader"}}""", "social_type" to type)
            val screen = Robolectric.buildActivity(ActivityLogIn::class.java, Intent(app, ActivityLogIn::class.java)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            screen.findViewById<View>(button).performClick()
            var next: Intent? = null
            // The button starts another ActivityLogIn once the SDK answers, so the started intent
            // is polled rather than read once.
            StandInApi.awaitMain { next = shadowOf(screen).nextStartedActivity; next != null }

            // The activity built from that intent performs the account check and finishes on
            // success.
            val checking = Robolectric.buildActivity(ActivityLogIn::class.java, next).setup().get()
            StandInApi.awaitMain { checking.isFinishing }
            // last picks this pass's request, since the recorded requests still hold the earlier
            // pass's.
            val check = api.requests.last { it.params["social_type"] == listOf(type) }
            assertEquals(listOf(token), check.params["access_token"])
            assertEquals("tok-$type", PrefsHelper.getString(app, "str_user_token"))
            // A social login also turns on the social auto-login flag.
            assertTrue(PrefsHelper.getBoolean(app, "bool_social_login_auto"))
        }
    }

    @Test
    fun signUpFindIdAndFindPasswordOpenTheirWebPages() {
        val screen = Robolectric.buildActivity(ActivityLogIn::class.java, Intent(app, ActivityLogIn::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Each button is paired with the title string its web page must show.
        for ((button, title) in listOf(
            R.id.tview_signup to R.string.belnovex_title_signup,
            R.id.tview_login_find_id to R.string.belnovex_title_find_id,
            R.id.tview_login_find_password to R.string.belnovex_title_find_pw)) {
            screen.findViewById<View>(button).performClick()
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(ActivityWebView::class.java.name, page.component!!.className)
            assertEquals(app.getString(title), page.getStringExtra("title"))
            // The whole url serves as the assertion message, so a failure prints it. return_uri
            // must carry the encoded sign-up link with webview_close=true.
            assertEquals("joaralink://login", page.getStringExtra("after_link"))
            val url = page.getStringExtra("url")!!
            assertTrue(url, url.contains("return_uri=joaralink%3A%2F%2Fsignup%3Fwebview_close%3Dtrue"))

            val web = Robolectric.buildActivity(ActivityWebView::class.java, page).setup().get()
            // ActivityWebView must load exactly the url it was given and show the title extra in
            // its top bar.
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.wview_contents)).lastLoadedUrl)
            assertEquals(app.getString(title), web.findViewById<TextView>(R.id.tview_top_menu_title).text.toString())
        }
    }
}
