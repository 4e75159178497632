/*
 * Tests for ActivityWriterSupportGuide. The guide_tab extra selects the starting tab, a tab click
 * swaps the page text, and a main-frame load error makes the WebView client load the bundled
 * warning page. The text is checked by reading the last data handed to the WebView.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityWriterSupportGuideTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun shownHtml(activity: ActivityWriterSupportGuide): String {
        // The last loaded data is decoded from Base64 here. This check therefore holds only while
        // the activity passes its HTML Base64-encoded.
        val data = shadowOf(activity.findViewById<WebView>(R.id.wview_sub_tab_contents)).lastLoadData.data
        return String(Base64.decode(data, Base64.DEFAULT))
    }

    @Test
    fun theGuideOpensOnTheAskedTabAndEachTabShowsItsOwnText() {
        val intent = Intent(app, ActivityWriterSupportGuide::class.java).putExtra("guide_tab", "guide_tab_3")
        val activity = Robolectric.buildActivity(ActivityWriterSupportGuide::class.java, intent).setup().get()
        assertTrue(shownHtml(activity).contains(app.getString(R.string.writersupportguide_tab_contents_3)))

        activity.findViewById<android.view.View>(R.id.rlayout_sub_tab_2).performClick()
        assertTrue(shownHtml(activity).contains(app.getString(R.string.writersupportguide_tab_contents_2)))
    }

    @Test
    fun aPageThatFailsToLoadIsReplacedByTheWarningPage() {
        val activity = Robolectric.buildActivity(ActivityWriterSupportGuide::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.wview_sub_tab_contents)
        // A minimal request that reports a main-frame GET. It is the kind of failure the warning
        // page is expected to replace.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://www.webnovel.example/guide/page.html")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }

        // The client is called directly with a null error, so no network or real page load is
        // involved.
        shadowOf(webView).webViewClient.onReceivedError(webView, request, null)

        assertEquals("file:///android_asset/warning.html", shadowOf(webView).lastLoadedUrl)
    }
}
