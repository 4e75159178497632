/*
 * Robolectric tests of the JavaScript bridge registered as joarajsif on the WebView of
 * ActivitySurveillanceTest, and of that screen's WebViewClient. Bridge calls answer by evaluating
 * window.<callback>(name, value) in the page, which is read back through lastEvaluatedJavascript.
 * getAppData returns a stored preference, updateItem refreshes items from the API and stores the
 * cash, shareText starts a chooser, and finishMemberJoin opens ActivityLogIn and finishes. An
 * off-site page gets an empty value, an http link to the site is not overridden, and a finished
 * site page is reloaded with the token added.
 */
package app.util

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivitySurveillanceTest
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.view.login.ActivityLogIn
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Signs in with tok-1 and points the inspect url at the StandInApi server before the screen is
     * built. The tests expect that url to be the page loaded on setup.
     */
    private fun openInspectPage(): ActivitySurveillanceTest {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_app_info_inspect_url", api.server.baseUrl() + "inspect.html")
        return Robolectric.buildActivity(ActivitySurveillanceTest::class.java,
            Intent(app, ActivitySurveillanceTest::class.java)).setup().get()
    }

    @Test
    fun aNativeWebPageReadsAppDataSharesRefreshesItemsAndFinishesSignUp() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_user_nickname", "reader's")
        PrefsHelper.putString(app, "str_app_info_inspect_url", api.server.baseUrl() + "inspect.html")
        val activity = Robolectric.buildActivity(ActivitySurveillanceTest::class.java,
            Intent(app, ActivitySurveillanceTest::class.java)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.wview_contents)
        val joarajsif = shadowOf(webView).getJavascriptInterface("joarajsif") as AppUtils.JsBridge

        joarajsif.getAppData("onData", "str_user_nickname")
        StandInApi.awaitMain { true }
        // The quote in reader's stays as is inside the double-quoted JS string.
        assertEquals("window.onData(\"str_user_nickname\", \"reader's\");", shadowOf(webView).lastEvaluatedJavascript)

        api.answer("GET", "/", """{"status":1,"items":{"cash":"500","mana":"7"}}""", "token" to "tok-1")
        // The item answer is registered just before this call and keyed on the token; the wait
        // ends on the refreshItems callback.
        joarajsif.updateItem("onItems")
        StandInApi.awaitMain { shadowOf(webView).lastEvaluatedJavascript!!.contains("refreshItems") }
        assertEquals("window.onItems(\"refreshItems\", \"true\");", shadowOf(webView).lastEvaluatedJavascript)
        // The cash from the items answer is stored as the string 500.
        assertEquals("500", PrefsHelper.getString(app, "int_user_cash"))

        joarajsif.shareText("Share", "https://post.example/1")
        StandInApi.awaitMain { true }
        // The started activity is a chooser, and the real send intent sits in its EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://post.example/1", send.getStringExtra(Intent.EXTRA_TEXT))

        joarajsif.finishMemberJoin()
        assertEquals(ActivityLogIn::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPageOffTheSiteGetsNoAppData() {
        val activity = openInspectPage()
        val webView = activity.findViewById<WebView>(R.id.wview_contents)
        val joarajsif = shadowOf(webView).getJavascriptInterface("joarajsif") as AppUtils.JsBridge

        // After loading a host that is not the site, getAppData answers with an empty value, even
        // for the token.
        webView.loadUrl("https://news.example/a")
        joarajsif.getAppData("onData", "str_user_token")
        StandInApi.awaitMain { true }
        assertEquals("window.onData(\"str_user_token\", \"\");", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun aPlainHttpLinkToTheSiteOpensWithoutTheToken() {
        val activity = openInspectPage()
        val webView = activity.findViewById<WebView>(R.id.wview_contents)

        // false means the WebView handles the link itself. lastLoadedUrl still being the inspect
        // page shows that no token url was loaded in its place.
        assertFalse(activity.webViewClient.shouldOverrideUrlLoading(webView, "http://www.webnovel.example/list"))
        assertEquals(api.server.baseUrl() + "inspect.html", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aSitePageWithAQuoteInItsQueryIsReplacedByTheSameUrlWithTheToken() {
        val activity = openInspectPage()
        val webView = activity.findViewById<WebView>(R.id.wview_contents)

        // Finishing a site page that has no token makes the client evaluate
        // window.location.replace with the same url plus the token.
        activity.webViewClient.onPageFinished(webView, "https://www.webnovel.example/search?q=it's")
        val script = shadowOf(webView).lastEvaluatedJavascript!!
        assertTrue(script, script.startsWith("window.location.replace(") && script.endsWith(");"))
        // Wrapping the argument in brackets and parsing it with JSONArray decodes the JS string
        // literal. That way the quote in it's is compared after unescaping, and the url must carry
        // both q=it's and token=tok-1.
        val url = Uri.parse(JSONArray("[" + script.removePrefix("window.location.replace(").removeSuffix(");") + "]").getString(0))
        assertEquals("it's", url.getQueryParameter("q"))
        assertEquals("tok-1", url.getQueryParameter("token"))
    }
}
