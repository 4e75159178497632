/*
 * Robolectric test of the intro banner screen. The banner ids stored in preferences are fetched
 * one at a time and shown in the WebView. Each tap on close moves to the next banner, and closing
 * the last one starts HybridActivity and finishes the screen.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.HybridActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityIntroBannerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Reads the data last loaded into the WebView's shadow and Base64-decodes it. It returns null
     * before anything has loaded.
     */
    private fun shownHtml(activity: ActivityIntroBanner): String? =
        shadowOf(activity.findViewById<WebView>(R.id.wview_item_introbanner_contents)).lastLoadData?.let {
            String(Base64.decode(it.data, Base64.DEFAULT))
        }

    @Test
    fun theBannersAreShownOneAfterAnotherThenTheMainScreenOpens() {
        // Two banner ids, each with its own HTML answer keyed on banner_id.
        PrefsHelper.putString(app, "str_app_info_banner", """["b1","b2"]""")
        api.answer("GET", "/", "<p>첫 배너</p>", "banner_id" to "b1")
        api.answer("GET", "/", "<p>둘째 배너</p>", "banner_id" to "b2")
        val activity = Robolectric.buildActivity(ActivityIntroBanner::class.java, Intent(app, ActivityIntroBanner::class.java)).setup().get()
        StandInApi.awaitMain { shownHtml(activity)?.contains("첫 배너") == true }
        assertTrue(shownHtml(activity)!!.contains("첫 배너"))

        activity.findViewById<android.view.View>(R.id.llayout_item_introbanner_close).performClick()
        StandInApi.awaitMain { shownHtml(activity)?.contains("둘째 배너") == true }
        assertTrue(shownHtml(activity)!!.contains("둘째 배너"))

        // Closing the second and last banner leaves for the main screen instead of loading more.
        activity.findViewById<android.view.View>(R.id.llayout_item_introbanner_close).performClick()
        assertEquals(HybridActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
