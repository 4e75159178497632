/*
 * Checks what happens when the web bridge's api_info carries an inspect_url. An item shop screen
 * opened from the web page then finishes at once and starts ActivitySurveillanceTest, which loads
 * that URL in its WebView. The bridge is called directly through WebPage's belnovex object, and
 * nextStarted hands over the intent it started.
 */
package com.belnovex.mobile

import android.webkit.WebView
import com.belnovex.mobile.hybrid.bridges.WebPage
import com.belnovex.mobile.itemShop.ActivityItemShop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaintenancePageTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aScreenOpenedDuringMaintenanceIsReplacedByTheInspectionPage() {
        val page = WebPage()
        // The URL only has to be recorded as loaded, so no answer is written for inspect.html.
        val inspectUrl = api.server.baseUrl() + "inspect.html"
        page.belnovex.api_info("""{"inspect_url":"$inspectUrl"}""")
        page.belnovex.open_itemshop_page("""{"type":"ticket"}""")

        // The shop activity is built from the intent the bridge started, as the system would start
        // it.
        val shop = Robolectric.buildActivity(ActivityItemShop::class.java, page.nextStarted()).setup().get()
        val next = shadowOf(shop).nextStartedActivity
        assertEquals(ActivitySurveillanceTest::class.java.name, next.component!!.className)
        assertTrue(shop.isFinishing)

        val inspection = Robolectric.buildActivity(ActivitySurveillanceTest::class.java, next).setup().get()
        // lastLoadedUrl shows the WebView was told to load exactly the inspect_url given to
        // api_info.
        assertEquals(inspectUrl, shadowOf(inspection.findViewById<WebView>(R.id.wview_contents)).lastLoadedUrl)
    }
}
