package com.belnovex.mobile

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CriticismTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Measuring and laying out makes Robolectric create the view holders; a height of 2000 px
     * holds the one or two rows these tests use.
     */
    private fun layOut(list: RecyclerView) { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }

    @Test
    fun aBooksReviewsAreListedAndOneOpensInTheDetailScreen() {
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "criticism":[{"idx":"5","book_code":"B1","title":"A slow burn","member_name":"Kim","subject":"Moon Road","cnt_recom":"3","redate":"2024-05-01 10:00:00"}]}""",
            "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticism::class.java).putExtra("book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityCriticism::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        // With a book given, the list is asked for in orderby=redate order without any tab being
        // tapped.
        assertTrue(api.requests.any { it.params["orderby"] == listOf("redate") })
        layOut(list)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("A slow burn", row.findViewById<TextView>(R.id.tview_item_criticism_title).text.toString())
        row.performClick()
        // nextStartedActivity returns the intent the row click started, without running that
        // activity.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityCriticismDetail::class.java.name, next.component!!.className)
        // The review's idx "5" is passed on as the criticism_id extra.
        assertEquals("5", next.getStringExtra("criticism_id"))
    }

    @Test
    fun aReviewIsShownWithItsCommentsAndIsRecommended() {
        // The detail answer has is_recom "N", so the review has not yet been recommended and the
        // recommend tap below can take effect.
        api.answer("GET", "/", """{"status":1,"criticism":{"idx":"5","book_code":"B1","subject":"Moon Road","title":"A slow burn",
            "content":"Worth the wait.","member_id":"m2","member_name":"Kim","is_recom":"N","is_blocked_board":"N"}}""", "criticism_id" to "5")
        // The comment list answer is keyed on page=1 as well as criticism_id=5.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "comments":[{"comment_id":"11","comment":"Agreed","member_name":"Lee","created":"2024-05-02 10:00:00"}]}""",
            "criticism_id" to "5", "page" to "1")
        api.answer("POST", "/", """{"status":1}""", "criticism_id" to "5")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticismDetail::class.java)
            .putExtra("criticism_id", "5").putExtra("criticism_postion", "0").putExtra("criticism_selectedbook", true)
        val activity = Robolectric.buildActivity(ActivityCriticismDetail::class.java, intent).setup().get()
        val comments = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        // The detail and its comments arrive as separate replies in either order, so the test
        // waits until both are bound.
        StandInApi.awaitMain { comments.adapter!!.itemCount > 0 && activity.findViewById<TextView>(R.id.tview_item_criticism_title).text.toString() == "A slow burn" }
        assertEquals("A slow burn", activity.findViewById<TextView>(R.id.tview_item_criticism_title).text.toString())
        assertEquals("Worth the wait.", activity.findViewById<TextView>(R.id.tview_item_criticism_content).text.toString())
        // The top bar shows the book's subject, not the review's title.
        assertEquals("Moon Road", activity.findViewById<TextView>(R.id.tview_top_menu_title).text.toString())

        activity.findViewById<android.view.View>(R.id.llayout_recommend).performClick()
        val recommend = activity.findViewById<TextView>(R.id.tview_criticism_recommend)
        // The recommend label changes to the text checked here only after the POST reply has been
        // handled on the main looper.
        StandInApi.awaitMain { recommend.text.toString() == "완료" }
        assertEquals("완료", recommend.text.toString())
        assertEquals(listOf("5"), api.requests.first { it.method == "POST" }.params["criticism_id"])
    }

    @Test
    fun aListReplyWithoutItsCountStillEndsTheLoading() {
        // This reply has no total_cnt, the count a page reply usually carries.
        api.answer("GET", "/", """{"status":1,"page":1,"offset":25,"criticism":[]}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticism::class.java).putExtra("book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityCriticism::class.java, intent).setup().get()
        // Waiting for a recorded request first keeps !loading from passing merely because the load
        // has not started yet.
        StandInApi.awaitMain { api.requests.isNotEmpty() && !activity.loading }
        assertTrue(!activity.loading)
    }

    @Test
    fun theWeekBestTabChosenWhileTheLatestPageLoadsListsTheWeekBestReviews() {
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "criticism":[{"idx":"5","book_code":"B1","title":"Newest","member_name":"Kim","subject":"Moon Road","cnt_recom":"3","redate":"2024-05-01 10:00:00"}]}""",
            "orderby" to "redate")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "criticism":[{"idx":"7","book_code":"B2","title":"Best of the week","member_name":"Lee","subject":"Sun Road","cnt_recom":"90","redate":"2024-04-28 10:00:00"}]}""",
            "orderby" to "weekbest")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticism::class.java)
        val activity = Robolectric.buildActivity(ActivityCriticism::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_contents)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 && !activity.loading }

        // The request count is taken before the tap, so the loop below can tell when the new
        // latest-page request arrives.
        val asked = api.requests.size
        activity.findViewById<TextView>(R.id.btRedate).performClick()
        // the latest page is asked for again, and its reply waits, since the main looper is left alone
        val end = System.currentTimeMillis() + 5000
        // The loop polls the request list without idling the main looper, so the latest-page reply
        // stays queued; it gives up after 5 s.
        while (api.requests.size == asked && System.currentTimeMillis() < end) Thread.sleep(10)
        // The week-best tab is chosen while the latest-page reply is still pending.
        activity.findViewById<TextView>(R.id.btWeekBest).performClick()
        StandInApi.awaitMain { !activity.loading }
        layOut(list)
        // Row 0 must be the week-best review, so the reply from the tab chosen earlier must not
        // replace it.
        assertEquals("Best of the week", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tview_item_criticism_title).text.toString())
    }
}
