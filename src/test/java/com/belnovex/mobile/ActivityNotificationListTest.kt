/*
 * Robolectric tests of the notification list. The first test checks the server's first page, the
 * look of a row, the detail screen it opens, and the read mark the detail sends through a service,
 * which lowers the stored unread count. The second test checks that a page that failed to load is
 * asked for again on the next scroll.
 */
package com.belnovex.mobile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityNotificationListTest {

    @Test
    fun theListShowsTheServersNotificationsAndATapOpensTheDetailWhichMarksItRead() {
        // use closes the api when the block ends, even if an assertion fails.
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"message":[
                {"message_id":"m1","sender_name":"Admin","sender_id":"admin","state":"n","html_flag":"n",
                 "contents":"Hello\nreader","created":"2024-01-02 03:04:05"}]}""")
            api.answer("PUT", "/", """{"status":1}""")
            // Two unread messages before reading. Marking one read should leave 1.
            PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "str_user_new_message_count", "2")
            val list = Robolectric.buildActivity(ActivityNotificationList::class.java).setup().get()
            val view = list.findViewById<RecyclerView>(R.id.review_notification_list)
            StandInApi.awaitMain { list.adapter.itemCount > 0 }
            // The first request asks for page 1 with 25 rows per page.
            assertEquals(listOf("1", "25"), listOf(api.requests[0].params["page"]!![0], api.requests[0].params["offset"]!![0]))
            // Without a measure and layout the RecyclerView creates no child rows, and
            // getChildAt(0) would have nothing to return.
            view.measure(0, 0)
            view.layout(0, 0, 1000, 2000)
            val row = view.getChildAt(0)
            assertEquals("Admin (admin)", row.findViewById<TextView>(R.id.tview_item_notification_sender).text.toString())
            // The list row shows the newline in contents as a space, while the detail keeps it.
            assertEquals("Hello reader", row.findViewById<TextView>(R.id.tview_item_notification_contents).text.toString())
            // State n marks the message as new.
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tview_item_notification_new).visibility)

            row.performClick()
            val started = shadowOf(list).nextStartedActivity
            assertEquals(ActivityNotificationDetail::class.java.name, started.component!!.className)
            val detail = Robolectric.buildActivity(ActivityNotificationDetail::class.java, started).setup().get()
            assertEquals("Admin (admin)", detail.findViewById<TextView>(R.id.tview_notification_detail_sender).text.toString())
            assertEquals("Hello\nreader", detail.findViewById<TextView>(R.id.tview_notification_detail_contents).text.toString())
            val send = shadowOf(detail).nextStartedService
            // Runs the detail's service until the stored count drops from 2 to 1.
            StandInApi.runServiceUntil(send) { PrefsHelper.getString(detail, "str_user_new_message_count") == "1" }
            val read = api.requests.single { it.method == "PUT" }.params
            // The read mark is a PUT of the message id with state y.
            assertEquals(listOf("m1", "y"), listOf(read["message_id"]!![0], read["state"]!![0]))
            assertEquals("1", PrefsHelper.getString(detail, "str_user_new_message_count"))
        }
    }

    @Test
    fun aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":2,"offset":1,"message":[
                {"message_id":"m1","sender_name":"Admin","sender_id":"admin","state":"y","html_flag":"n",
                 "contents":"first","created":"2024-01-02 03:04:05"}]}""", "page" to "1")
            val list = Robolectric.buildActivity(ActivityNotificationList::class.java).setup().get()
            // one row leaves the list at its bottom, so page 2 is asked for at once; it has no answer yet and
            // fails, and the reader cancels the error dialog
            val errorDialog = { ShadowDialog.getShownDialogs().filterIsInstance<PopupDialog>().lastOrNull { it.isShowing } }
            StandInApi.awaitMain { errorDialog() != null }
            assertEquals(1, list.adapter.itemCount)
            errorDialog()!!.noButton!!.performClick()
            // The failed load must be over before a scroll can start another.
            StandInApi.awaitMain { !list.loading }
            api.answer("GET", "/", """{"status":1,"page":2,"total_cnt":2,"offset":1,"message":[
                {"message_id":"m2","sender_name":"Admin","sender_id":"admin","state":"y","html_flag":"n",
                 "contents":"second","created":"2024-01-02 03:04:05"}]}""", "page" to "2")
            // the list is still at its bottom: what a scroll there does
            val atBottom = ActivityNotificationList::class.java.getField("scrollListener").get(list) as RecyclerView.OnScrollListener
            // A dy of 1 is a scroll downward while the list stays at its bottom.
            atBottom.onScrolled(list.recyclerView, 0, 1)
            StandInApi.awaitMain { api.requests.size == 3 && !list.loading }

            // Page 1, the failed page 2, then page 2 again: the failed page is not skipped.
            assertEquals(listOf("1", "2", "2"), api.requests.map { it.params["page"]!![0] })
            assertEquals(2, list.adapter.itemCount)
        }
    }
}
