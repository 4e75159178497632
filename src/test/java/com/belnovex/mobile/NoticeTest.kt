/*
 * Tests ActivityNotice, which lists a book's notices when given the notice_book_code extra and the
 * site's notices when given no extra, and opens ActivityNoticeDetail on a tap. Tapping a book
 * notice sends no POST. Tapping a site notice also starts a background service that posts the
 * notice id as read, and the test runs that service through runServiceUntil to check the posted
 * nid.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.NoticeItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aBooksNoticesAreListedAndOneOpensInTheDetailScreen() {
        // The intent extra is named notice_book_code, but the list answer is keyed on the query
        // parameter book_code=B1.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "notices":[{"nid":"7","title":"Break next week","content":"<p>Rest</p>","regdate":"2024-05-01 10:00:00"}]}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityNotice::class.java).putExtra("notice_book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityNotice::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.notice_review_contents)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Break next week", row.findViewById<TextView>(R.id.tview_item_notice_title).text.toString())

        row.performClick()
        // nextStartedActivity yields the tap's intent, which is then used to build the detail
        // screen.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityNoticeDetail::class.java.name, next.component!!.className)
        // book notices are not reported as read
        assertFalse(api.requests.any { it.method == "POST" })
        // The detail is built from the recorded intent, so it shows the tapped notice.
        val detail = Robolectric.buildActivity(ActivityNoticeDetail::class.java, next).setup().get()
        assertEquals("Break next week", detail.findViewById<TextView>(R.id.tview_detail_title).text.toString())
    }

    @Test
    fun aSiteNoticeIsReportedAsReadWhenOpened() {
        // No keys are given, so this answer serves the site list request, which has no book code.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "notices":[{"nid":"8","title":"New app","content":"<p>Hi</p>","regdate":"2024-05-01 10:00:00"}]}""")
        // The read report is answered only for nid=8, the tapped notice.
        api.answer("POST", "/", """{"status":1}""", "nid" to "8")
        val activity = Robolectric.buildActivity(ActivityNotice::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.notice_review_contents)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The read report goes through a started service; Robolectric records the intent but does
        // not run the service.
        val report = shadowOf(activity).nextStartedService
        // runServiceUntil creates and starts the service and runs the main looper until the POST
        // has been recorded.
        StandInApi.runServiceUntil(report) { api.requests.any { it.method == "POST" } }
        assertEquals(listOf("8"), api.requests.first { it.method == "POST" }.params["nid"])
        // The detail screen still opens alongside the read report.
        assertEquals(ActivityNoticeDetail::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
