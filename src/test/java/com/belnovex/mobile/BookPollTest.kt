/*
 * Tests for a book's polls. ActivityBookPollList requests page 1 of the book's polls and shows
 * their titles. A row click starts ActivityBookPollDetail, which fetches the poll by poll_idx and
 * lists its items. While voting is open, each item shows a check box but no count or percent.
 * Ticking an item and pressing send POSTs poll_idx and the item's item_no.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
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
class BookPollTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Measuring and laying out the list makes view holders exist so rows can be searched.
     */
    private fun layOut(list: RecyclerView) { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }

    @Test
    fun aPollRowOnTheVoteTabShowsTheCheckBoxButNoCountOrPercent() {
        // A far end_date, chkfinish "n" and no item with is_my_vote Y keep the poll on its vote
        // tab. poll_list is an object keyed by item number, not an array.
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"poll":{"title":"Best hero?","poll_vote_type":"basic","is_multiple_vote":"N",
            "start_date":"2024-05-01 00:00:00","end_date":"2099-05-30 00:00:00","chkfinish":"n",
            "poll_list":{"1":{"item_no":1,"item_text":"Ria","vote_cnt":"4","is_my_vote":"N"}}}}""", "poll_idx" to "3")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookPollDetail::class.java)
            .putExtra("book_code", "B1").putExtra("pool_idx", "3")
        val detail = Robolectric.buildActivity(ActivityBookPollDetail::class.java, intent).setup().get()
        val items = detail.findViewById<RecyclerView>(R.id.review_poll_list)
        StandInApi.awaitMain { items.adapter!!.itemCount == 1 }
        layOut(items)
        val row = items.findViewHolderForAdapterPosition(0)!!.itemView
        // isShown is true only when the view and every ancestor are visible and attached.
        assertTrue(row.findViewById<CheckBox>(R.id.cbox_item_poll_vote).isShown)
        assertFalse(row.findViewById<TextView>(R.id.tview_item_poll_vote_count).isShown)
        assertFalse(row.findViewById<TextView>(R.id.tview_item_poll_vote_percent).isShown)
    }

    @Test
    fun aBooksPollIsOpenedFromTheListAndVotedOn() {
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "poll":[{"poll_idx":"3","title":"Best hero?","start_date":"2024-05-01 00:00:00","end_date":"2099-05-30 00:00:00","chkfinish":"n"}]}""",
            "book_code" to "B1", "page" to "1")
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"poll":{"title":"Best hero?","poll_vote_type":"basic","is_multiple_vote":"N",
            "start_date":"2024-05-01 00:00:00","end_date":"2099-05-30 00:00:00","chkfinish":"n",
            "poll_list":{"1":{"item_no":1,"item_text":"Ria","vote_cnt":"4","is_my_vote":"N"},"2":{"item_no":2,"item_text":"Dan","vote_cnt":"2","is_my_vote":"N"}}}}""",
            "poll_idx" to "3")
        api.answer("POST", "/", """{"status":1}""", "poll_idx" to "3")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookPollList::class.java).putExtra("book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityBookPollList::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_poll_list)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        layOut(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Best hero?", row.findViewById<TextView>(R.id.tview_item_pollinfo_title).text.toString())
        row.performClick()
        // The detail may be started after an asynchronous step, so the looper is polled until an
        // intent is queued.
        StandInApi.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBookPollDetail::class.java.name, next.component!!.className)

        val detail = Robolectric.buildActivity(ActivityBookPollDetail::class.java, next).setup().get()
        val items = detail.findViewById<RecyclerView>(R.id.review_poll_list)
        StandInApi.awaitMain { items.adapter!!.itemCount == 2 }
        assertEquals("Best hero?", detail.findViewById<TextView>(R.id.tview_poll_title_detail).text.toString())
        layOut(items)
        // Position 1 is the second item, Dan, whose item_no 2 must appear in the vote.
        items.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cbox_item_poll_vote).performClick()
        detail.findViewById<TextView>(R.id.tview_poll_send).performClick()
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        val vote = api.requests.first { it.method == "POST" }
        assertEquals(listOf("3"), vote.params["poll_idx"])
        // Request params are lists because a name can repeat; only one item_no is expected.
        assertEquals(listOf("2"), vote.params["item_no"])
    }
}
