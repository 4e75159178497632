/*
 * Covers the event list and event detail screens: events listed per event type, a detail with its
 * HTML body and comments, editing the reader's own comment, retrying a failed next page, and
 * keeping the book choice sheet across recreation. Tests register replies keyed on path and
 * params, launch activities and wait on the main looper with awaitMain. They then force a layout
 * on RecyclerViews so that rows exist. A detail screen is either built from the intent the list
 * screen starts or launched directly with an event_id extra.
 */
package com.belnovex.mobile

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booklist2.BookListFragment3
import app.prefs.PrefsHelper
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.eventDetail.BottomDialogEventDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityEventListTest {

    /**
     * Measuring with 0,0 (UNSPECIFIED) and laying out in a 1000 by 2000 box makes the RecyclerView
     * create its first rows, so getChildAt(0) is not null.
     */
    private fun firstRow(list: RecyclerView): android.view.View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.getChildAt(0)
    }

    /** Signs in as member "me" and opens event 3's detail on `comments` (a JSON array), once they are listed. */
    private fun openEventAsMe(api: StandInApi, comments: String): ActivityEventDetail {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The token and member id "me" are stored so that comments whose member_id is "me" count
        // as the reader's own.
        PrefsHelper.putString(app, "str_user_token", "T1")
        PrefsHelper.putString(app, "str_user_member_id", "me")
        api.answer("GET", "/v1/board/event_detail.joa", """{"status":1,"event":{"idx":"3","content":"<p>Win</p>","iscomment":"y"}}""")
        // total_cnt is taken from the length of the comments array; for example, a one-element
        // array gives total_cnt 1, so the count matches the rows sent.
        api.answer("GET", "/v1/board/event_comment.joa", """{"status":1,"page":1,"total_cnt":${org.json.JSONArray(comments).length()},"offset":25,"comments":$comments}""")
        val detail = Robolectric.buildActivity(ActivityEventDetail::class.java, Intent(app, ActivityEventDetail::class.java).putExtra("event_id", "3")).setup().get()
        // The helper returns only after at least one comment is in the adapter.
        StandInApi.awaitMain { (detail.binding.reviewCommentContentsList.adapter?.itemCount ?: 0) > 0 }
        return detail
    }

    @Test
    fun aReadersOwnEventCommentIsEditedThroughTheCommitItsEditModeShows() {
        StandInApi().use { api ->
            api.answer("PUT", "/v1/board/event_comment.joa", """{"status":1}""")
            val detail = openEventAsMe(api, """[{"comment_id":"c1","comment":"Mine","member_id":"me","member_name":"Me"}]""")
            val row = firstRow(detail.binding.reviewCommentContentsList)
            row.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
            val edit = row.findViewById<EditText>(R.id.etext_item_comment_contents)
            // Advancing the clock 100 ms lets any delayed view changes from entering edit mode run
            // before visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertTrue(edit.isShown)
            assertTrue(row.findViewById<TextView>(R.id.tview_item_comment_cancel).isShown)
            val commit = row.findViewById<TextView>(R.id.tview_item_comment_commit)
            assertTrue(commit.isShown)
            edit.setText("Mine, edited")
            commit.performClick()
            StandInApi.awaitMain { api.requests.any { it.method == "PUT" } }
            // The comment param must carry the edited text.
            assertEquals(listOf("Mine, edited"), api.requests.first { it.method == "PUT" }.params["comment"])
        }
    }

    @Test
    fun editingAnotherOwnEventCommentAfterScrollingLeavesOthersCommentsWithoutEditButtons() {
        StandInApi().use { api ->
            val rows = (0..9).joinToString(",") { """{"comment_id":"c$it","comment":"C$it","member_id":"${if (it == 0 || it == 2) "me" else "other"}","member_name":"N$it"}""" }
            val list = openEventAsMe(api, "[$rows]").binding.reviewCommentContentsList
            // A cache size of 0 sends rows that scroll off straight to the recycled pool, so their
            // views get rebound to other positions.
            list.setItemViewCacheSize(0)
            // An exact 1000 by 600 size keeps only a few rows on screen, so scrolling recycles
            // views.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 600)
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
            // Scrolls two row heights plus one pixel, taking row 0's height as the row height, so
            // position 2 is on screen when its edit button is tapped.
            list.scrollBy(0, 2 * list.getChildAt(0).height + 1)
            list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
            // Every bound row other than 0 and 2 must keep its edit button GONE; the message
            // C<position> names the failing row.
            for (i in 0 until list.childCount) {
                val holder = list.getChildViewHolder(list.getChildAt(i))
                if (holder.adapterPosition !in listOf(0, 2)) assertEquals("C${holder.adapterPosition}", android.view.View.GONE, holder.itemView.findViewById<TextView>(R.id.tview_item_comment_edit).visibility)
            }
        }
    }

    @Test
    fun theEventListShowsTheEventsAndATapOpensTheDetailWithItsComments() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[{"event_id":"3",
                "title":"Summer event","start_date":"2024-01-01 00:00:00","end_date":"2999-12-31 00:00:00"}]}""", "event_type" to "normal")
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":0,"offset":25,"data":[]}""")
            api.answer("GET", "/v1/board/event_detail.joa", """{"status":1,"event":{"idx":"3","title":"Summer event",
                "content":"<p>Win a coupon</p>","iscomment":"y"}}""")
            api.answer("GET", "/v1/board/event_comment.joa", """{"status":1,"page":1,"total_cnt":1,"offset":25,
                "comments":[{"comment_id":"c1","comment":"Nice event!","member_id":"reader1","member_name":"Reader"}]}""")

            val events = Robolectric.buildActivity(ActivityEventList::class.java).setup().get()
            // The rows live in one of several BookListFragment3 children, so the helper picks
            // whichever one has items.
            fun filled() = events.eventFragment.childFragmentManager.fragments.filterIsInstance<BookListFragment3>()
                .firstOrNull { (it.listAdapter?.itemCount ?: 0) > 0 }
            StandInApi.awaitMain { filled() != null }
            val row = firstRow(filled()!!.recyclerView)
            assertEquals("Summer event", row.findViewById<TextView>(R.id.tview_item_eventinfo_title).text.toString())

            row.performClick()
            var started: android.content.Intent? = null
            // Keeps the first non-null intent, because nextStartedActivity removes it from the
            // queue, and the tap may start the detail only after asynchronous work.
            StandInApi.awaitMain { started = started ?: shadowOf(events).nextStartedActivity; started != null }
            assertEquals(ActivityEventDetail::class.java.name, started!!.component!!.className)
            assertEquals("3", started!!.getStringExtra("event_id"))

            val detail = Robolectric.buildActivity(ActivityEventDetail::class.java, started).setup().get()
            StandInApi.awaitMain { (detail.binding.reviewCommentContentsList.adapter?.itemCount ?: 0) > 0 }
            // The WebView was given base64 data, so it is decoded before the HTML is searched.
            val page = String(Base64.decode(shadowOf(detail.binding.wviewContents).lastLoadData.data, Base64.DEFAULT))
            assertTrue(page.contains("<p>Win a coupon</p>"))
            assertEquals("Nice event!", firstRow(detail.binding.reviewCommentContentsList).findViewById<TextView>(R.id.tview_item_comment_contents).text.toString())
            // The event_id extra from the list must be passed on to the detail request.
            assertEquals(listOf("3"), api.requests.first { it.path.endsWith("event_detail.joa") }.params["event_id"])
        }
    }

    @Test
    fun aNextEventPageThatFailedIsAskedForAgainOnTheNextScroll() {
        StandInApi().use { api ->
            val event = """{"event_id":"3","title":"Summer event","start_date":"2024-01-01 00:00:00","end_date":"2999-12-31 00:00:00"}"""
            // With offset 1 and total_cnt 2 there is one row per page, which leaves a second page
            // to fetch.
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":2,"offset":1,"data":[$event]}""", "event_type" to "normal", "page" to "1")
            // The support and theme tabs get empty pages.
            for (type in listOf("support", "theme")) api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":0,"offset":25,"data":[]}""", "event_type" to type)
            val events = Robolectric.buildActivity(ActivityEventList::class.java).setup().get()
            // Picks the fragment whose request has a param valued normal.
            fun normal() = events.eventFragment.childFragmentManager.fragments.filterIsInstance<BookListFragment3>().first { it.request.params.any { p -> p.second == "normal" } }
            // Calling onScrolled directly with zero deltas runs the end-of-list check without a
            // real scroll.
            fun scrollToEnd() = normal().scrollListener.onScrolled(normal().recyclerView, 0, 0)
            StandInApi.awaitMain { (normal().listAdapter?.itemCount ?: 0) > 0 }
            // the first ask for page 2 fails
            api.answer("GET", "/", """{"status":0}""", "event_type" to "normal", "page" to "2")
            scrollToEnd()
            // Waits until page 2 has been asked for and loading has cleared, so the failed reply
            // has been handled.
            StandInApi.awaitMain { api.requests.any { it.params["page"] == listOf("2") } && !normal().loading }
            // The successful page 2 reply is registered only after the failure has been served.
            api.answer("GET", "/", """{"status":1,"page":2,"total_cnt":2,"offset":1,"data":[$event]}""", "event_type" to "normal", "page" to "2")
            scrollToEnd()
            // Two items show that page 2 was appended on the retry.
            StandInApi.awaitMain { normal().listAdapter.itemCount == 2 }
            assertEquals(2, normal().listAdapter.itemCount)
            // The last request asks for page 2 again, so the failed page was not skipped.
            assertEquals(listOf("2"), api.requests.last().params["page"])
        }
    }

    @Test
    fun theBookChoiceSheetKeepsItsBooksWhenTheScreenIsRecreated() {
        StandInApi().use { api ->
            api.answer("GET", "/v1/board/event_detail.joa", """{"status":1,"event":{"idx":"3","content":"<p>Win</p>","iscomment":"n",
                "comment_book_code":[{"book_title":"Moon Road","book_code":"B1"}]}}""")
            val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityEventDetail::class.java).putExtra("event_id", "3")
            val controller = Robolectric.buildActivity(ActivityEventDetail::class.java, intent).setup()
            StandInApi.awaitMain { controller.get().spinnerBookTitle.size == 2 }
            controller.get().binding.llayoutBookChoose.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // recreate tears the activity down and builds a new one while the sheet is open; the
            // restored sheet must still work with the new activity's book list.
            controller.recreate()
            StandInApi.awaitMain { controller.get().spinnerBookTitle.size == 2 }
            val sheet = controller.get().supportFragmentManager.fragments.filterIsInstance<BottomDialogEventDetail>().single()
            // Picker value 1 chooses the entry the assertion expects to be Moon Road.
            sheet.searchbottompicker!!.value = 1
            sheet.searchDetailPickerDone!!.performClick()
            assertEquals("Moon Road", controller.get().binding.tviewBookChoose.text.toString())
        }
    }
}
