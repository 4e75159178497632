/*
 * Tests for ActivityBookSupporterList. The first tab lists a book's latest supporters, fetched
 * with orderby lately. The second tab lists the ranking, fetched with orderby top20, with a rank
 * label per row and a header of 순위. If a tab is chosen while a page is still loading, the list
 * must end with the newly chosen order's rows, not the older reply.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookSupporterTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /** Book B1 has one latest supporter, and two on the ranking tab. */
    private fun answerLatestAndRankedSupporters() {
        // The two replies match on the same book but on different orderby values, so each tab gets
        // its own list: 1 row on the latest tab and 2 rows on the ranking tab.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"user_item_cnt":0,
            "data":[{"member_id":"m1","member_name":"Ria","item_cnt":"12"}]}""", "book_code" to "B1", "orderby" to "lately")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":2,"offset":25,"user_item_cnt":0,
            "data":[{"member_id":"m2","member_name":"Dan","item_cnt":"40"},{"member_id":"m1","member_name":"Ria","item_cnt":"12"}]}""",
            "book_code" to "B1", "orderby" to "top20")
    }

    @Test
    fun aBooksSupportersAreListedAndRankedOnTheRankingTab() {
        answerLatestAndRankedSupporters()
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookSupporterList::class.java)
            .putExtra("bundle_key_name_book_code", "B1").putExtra("bundle_key_name_book_subject", "Moon Road")
        val activity = Robolectric.buildActivity(ActivityBookSupporterList::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.supporter_list_review_contents)
        StandInApi.awaitMain { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Ria", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tview_item_book_supporter_nickname).text.toString())

        // Selecting tab index 1 fetches the ranking and replaces the rows.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        StandInApi.awaitMain { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Dan", first.findViewById<TextView>(R.id.tview_item_book_supporter_nickname).text.toString())
        // The first row's rank reads 1위, from its place in the ranking list.
        assertEquals("1위", first.findViewById<TextView>(R.id.tview_item_book_supporter_no).text.toString())
        assertEquals("순위", activity.findViewById<TextView>(R.id.text_no).text.toString())
    }

    @Test
    fun aTabChosenWhileAPageIsLoadingListsItsOwnOrder() {
        answerLatestAndRankedSupporters()
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookSupporterList::class.java)
            .putExtra("bundle_key_name_book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityBookSupporterList::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.supporter_list_review_contents)
        // The first page must have arrived and loading must be false before another page is
        // requested.
        StandInApi.awaitMain { list.adapter!!.itemCount == 1 && !activity.loading }

        // requestPage(true) is called directly, outside any scroll, to start a load for the latest
        // order.
        activity.requestPage(true)
        // the old order's page is asked for, and its reply waits, since the main looper is left alone
        val end = System.currentTimeMillis() + 5000
        // This is a busy wait of up to 5 seconds of real time, until the server has seen the
        // second request. The looper is not run, so that reply is not applied yet.
        while (api.requests.size < 2 && System.currentTimeMillis() < end) Thread.sleep(10)
        // The tab switch happens while the latest-order reply is still waiting. The list must
        // still end with the ranking's 2 rows.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        StandInApi.awaitMain { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
    }
}
