package com.belnovex.mobile

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.hybrid.HybridActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityViewerBridgeTest {
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Builds the row broadcast for widget id 7 and copies each extra as an Int or, for any other
     * value, as a String; a non-String value other than Int fails the cast. It hands the broadcast
     * straight to a new provider and returns the activity intent the application recorded next.
     */
    private fun tapWidgetRow(vararg extras: Pair<String, Any>): Intent {
        val tap = Intent(app, AppWidgetProviderBookList::class.java).setAction("com.belnovex.mobile.pending_action.book_contents")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)
        extras.forEach { (key, value) -> if (value is Int) tap.putExtra(key, value) else tap.putExtra(key, value as String) }
        AppWidgetProviderBookList().onReceive(app, tap)
        return shadowOf(app as android.app.Application).nextStartedActivity
    }

    @Test
    fun aWidgetRowOpensItsLatestChapterInTheReader() {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1,"chapter":{"cid":"9001"}}""", "book_code" to "101", "sortno" to "3")
            api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"101","subject":"Latest Book"}}""")
            val started = tapWidgetRow("book_code" to "101", "book_cnt_chapter" to 3)
            assertEquals(ActivityViewerBridge::class.java.name, started.component!!.className)

            val bridge = Robolectric.buildActivity(ActivityViewerBridge::class.java, started).setup().get()
            val opened = mutableListOf<Intent>()
            // nextStartedActivity removes each intent it returns, so every intent is saved into
            // opened while the looper is polled, until one of them targets JAReader.
            StandInApi.awaitMain {
                shadowOf(bridge).nextStartedActivity?.let { opened.add(it) }
                opened.any { it.component?.className == JAReader::class.java.name }
            }
            val reader = opened.single { it.component!!.className == JAReader::class.java.name }.getBundleExtra("bundle")!!
            // sortno is stored in the bundle as an Int, so it is turned into text to compare in
            // one list with the String values.
            assertEquals(listOf("101", "9001", "3"), listOf(reader.getString("book_code"), reader.getString("cid"), reader.getInt("sortno").toString()))
            assertEquals(listOf("101", "3"), api.requests.first { it.method == "POST" }.params.let { listOf(it["book_code"]!![0], it["sortno"]!![0]) })
        }
    }

    @Test
    fun aWidgetRowWithoutChapterOpensTheBookPageInTheWebHome() {
        val started = tapWidgetRow("book_code" to "101")
        assertEquals(HybridActivity::class.java.name, started.component!!.className)
        assertEquals("joaralink://book?book_code=101", started.getStringExtra("joaralink"))
    }
}
