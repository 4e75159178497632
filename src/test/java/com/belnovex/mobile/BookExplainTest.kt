/*
 * Tests for book explanations. ActivityBookExplainList asks the server for page 1 of a book's
 * entries by book_code and shows them in a RecyclerView. Clicking a row starts
 * ActivityBookExplainDetail. Opened without an entry, the detail screen shows a PopupDialog whose
 * OK button closes it. A page that failed to load is asked for again on the next scroll instead of
 * being skipped.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.popup.PopupDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookExplainTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aBooksExplanationsAreListedAndOneOpensInTheDetailScreen() {
        // total_cnt 1 with offset 25 fits on one page.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "data":[{"sortno":"1","subject":"The Moon Kingdom","sub_title":"Places","content":"An old realm."}]}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookExplainList::class.java)
            .putExtra("book_code", "B1").putExtra("book_subject", "Moon Road").putExtra("book_chapter_count", 3)
        val activity = Robolectric.buildActivity(ActivityBookExplainList::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_book_explain_list)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        assertTrue(api.requests.any { it.params["book_code"] == listOf("B1") && it.params["page"] == listOf("1") })
        // Measuring and laying out makes the RecyclerView create view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("The Moon Kingdom", row.findViewById<TextView>(R.id.tview_item_explaininfo_subject).text.toString())

        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBookExplainDetail::class.java.name, next.component!!.className)
        // The detail is only started here, which checks that it builds from the started intent
        // without throwing.
        Robolectric.buildActivity(ActivityBookExplainDetail::class.java, next).setup()
    }

    @Test
    fun anExplanationOpenedWithoutItsEntryShowsTheErrorNoticeThatClosesIt() {
        val detail = Robolectric.buildActivity(ActivityBookExplainDetail::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as PopupDialog).okButton!!.performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aNextPageThatFailedIsAskedForAgain() {
        // With total_cnt 30 and offset 25, page 1 holds 25 of 30 entries, so a second page exists.
        // That page first answers with status 0.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":30,"offset":25,
            "data":[{"sortno":"1","subject":"The Moon Kingdom","sub_title":"Places","content":"An old realm."}]}""", "book_code" to "B1", "page" to "1")
        api.answer("GET", "/", """{"status":0,"message":"busy"}""", "book_code" to "B1", "page" to "2")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookExplainList::class.java)
            .putExtra("book_code", "B1").putExtra("book_subject", "Moon Road").putExtra("book_chapter_count", 3)
        val activity = Robolectric.buildActivity(ActivityBookExplainList::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_book_explain_list)
        // Paging waits until _loading is clear as well as the first row, so the scroll below is
        // not dropped as arriving during a load.
        StandInApi.awaitMain { list.adapter!!.itemCount == 1 && !activity._loading }
        // onScrolled is called directly with dy 10, which stands for a downward scroll without
        // real scrolling.
        activity._scrollListener.onScrolled(list, 0, 10)
        StandInApi.awaitMain { !activity._loading }
        api.answer("GET", "/", """{"status":1,"page":2,"total_cnt":30,"offset":25,
            "data":[{"sortno":"2","subject":"The Sun Court","sub_title":"Places","content":"A new realm."}]}""", "book_code" to "B1", "page" to "2")
        // This second scroll must ask for page 2 again; after the failure the page number did not
        // move on.
        activity._scrollListener.onScrolled(list, 0, 10)
        StandInApi.awaitMain { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        // Pages 1 and 2 at 25 entries each cover all 30, so no page 3 may be requested.
        assertTrue(api.requests.none { it.params["page"] == listOf("3") })
    }
}
