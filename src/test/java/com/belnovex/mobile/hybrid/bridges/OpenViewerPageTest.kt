/*
 * Checks that the web page's open_viewer_page call fetches the book detail and starts JAReader on
 * the chosen chapter. The test saves an environment that points the app's API and web addresses at
 * StandInApi's server and answers the detail request with a book of two chapters. Only then does
 * it start HybridActivity, so that the start-up checks pick up that environment. The reader starts
 * only after the detail answer arrives, so the test polls for the started activity before checking
 * its bundle, the saved continue-reading entry and the request that was sent.
 */
package com.belnovex.mobile.hybrid.bridges

import android.Manifest
import android.app.Application
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenViewerPageTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A new server for each test instance, closed in tearDown.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theWebOpensAChapterInTheNativeReader() {
        // The media image permission is granted before the activity is built, so the flow does not
        // depend on a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
        // the app's start-up checks apply the saved environment; point it at the stand-in
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("env_setting_id", "local").putString("env_setting_env", "dev")
            .putString("env_setting_api_url", api.server.baseUrl()).putString("env_setting_web_url", api.server.baseUrl() + "web/")
            .putString("env_setting_start_datetime", "2000-01-01 00:00:00").putString("env_setting_end_datetime", "2999-12-31 23:59:59")
            .commit()
        // The answer carries is_ebook false and two chapters; the call below picks c2 with sortno
        // 2.
        api.answer("GET", "/v1/book/detail.joa",
            """{"status":1,"book":{"book_code":"777","subject":"Sea Story","is_ebook":false,
               "chapter":[{"cid":"c1","sortno":1,"sub_subject":"One"},{"cid":"c2","sortno":2,"sub_subject":"Two"}]}}""")
        // setup() runs the activity through to resumed, so the saved environment has been read
        // before the bridge is used.
        val hybrid = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
        val js = shadowOf(hybrid.findViewById<WebView>(R.id.webview)).getJavascriptInterface("belnovex") as JavaInterfaceBelnovex

        // bookCode is a number in the call but reaches the bundle as the string 777.
        js.open_viewer_page("""{"bookCode":777,"cid":"c2","sortno":2,"pageName":"detail"}""")
        var started: android.content.Intent? = null
        // awaitMain polls until the detail answer has come back and the reader has been started.
        StandInApi.awaitMain { started = shadowOf(hybrid).nextStartedActivity; started != null }

        assertEquals(JAReader::class.java.name, started!!.component!!.className)
        val bundle = started!!.getBundleExtra("bundle")!!
        assertEquals("777", bundle.getString("book_code"))
        assertEquals("c2", bundle.getString("cid"))
        assertEquals(2, bundle.getInt("sortno"))
        // The book's subject from the detail answer is saved in the continue-reading preference.
        assertTrue(PrefsHelper.getString(app, "reader_continuing_read_book").contains("Sea Story"))
        val request = api.requests.single { it.path().endsWith("v1/book/detail.joa") }
        // The bookCode reached the server as the book_code parameter.
        assertEquals("777", request.params()["book_code"]?.single())
    }
}
