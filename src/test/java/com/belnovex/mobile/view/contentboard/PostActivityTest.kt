/*
 * Drives PostActivity under Robolectric against StandInApi. Before each activity is built, the
 * test lines up the category list reply and then the post list reply, which is matched on
 * orderby=redate. The first test checks the listed title and count. The second follows a tapped
 * row into ActivityPostDetail and checks its carousel, comments and recommend button. The third
 * checks that a spinner pick after a failed first load still brings that category's posts. Loading
 * finishes after setup returns, so every check first polls the views with StandInApi.awaitMain.
 */
package com.belnovex.mobile.view.contentboard

import com.belnovex.mobile.texts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostActivityTest {
    /**
     * Read through a getter, so each access returns the application of the current Robolectric
     * run.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets its own StandInApi, and tearDown closes it after every test.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theBoardListsTheNewestPostsOfTheServersCategories() {
        // The category list is answered without extra parameters to match on. Its total_cnt is a
        // string here, while the post list below sends it as a number.
        api.answer("GET", "/", """{"status":1,"total_cnt":"1","data":[{"category_id":3,"category_name":"공지","reg_date":"2026-12-01"}]}""")
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"page":1,"offset":25,"posts":[{"post_id":"9","nickname":"운영자",
            "category_name":"공지","title":"연말 이벤트 안내","thumbnail_image":"","redate":"2026-12-01","is_html":"N","is_comment":"Y",
            "cnt_read":"10","cnt_recom":"2","cnt_comment":"1"}]}""", "orderby" to "redate")
        val activity = Robolectric.buildActivity(PostActivity::class.java, Intent(app, PostActivity::class.java)).setup().get()
        // Waits until the RecyclerView exists and shows some text. Comparing with true also treats
        // a missing view as not ready yet.
        StandInApi.awaitMain { activity.findViewById<View>(R.id.recyclerView)?.let { texts(it).isNotEmpty() } == true }

        val page = activity.findViewById<View>(R.id.recyclerView)
        assertTrue(texts(page).contains("연말 이벤트 안내"))
        // tvPostCnt shows the total_cnt from the post list reply, which is 1 here.
        assertEquals("1", activity.findViewById<TextView>(R.id.tvPostCnt).text.toString())
    }

    @Test
    fun aPostOpenedFromTheBoardShowsItsImagesCommentsAndTakesARecommend() {
        api.answer("GET", "/", """{"status":1,"total_cnt":"1","data":[{"category_id":3,"category_name":"공지","reg_date":"2026-12-01"}]}""")
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"page":1,"offset":25,"posts":[{"post_id":"9","nickname":"운영자",
            "category_name":"공지","title":"연말 이벤트 안내","thumbnail_image":"","redate":"2026-12-01","is_html":"N","is_comment":"Y",
            "cnt_read":"10","cnt_recom":"2","cnt_comment":"1"}]}""", "orderby" to "redate")
        // The detail reply is matched on post_id 9 with category 0. Its two slideshow_data images
        // are what the carousel count checks later.
        api.answer("GET", "/", """{"status":1,"post":{"title":"연말 이벤트 안내","content":"<p>본문</p>","category_name":"공지",
            "redate":"2026-12-01 10:00:00","is_recom":"N","is_comment":"Y","is_slideshow":"Y",
            "slideshow_data":[{"slideshow_image":"http://127.0.0.1/a.png"},{"slideshow_image":"http://127.0.0.1/b.png"}]}}""",
            "post_id" to "9", "category" to "0")
        // Comments for post 9 are matched on offset 20. The single comment gives the count of 1
        // and the text asserted below.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":"1","offset":20,"comments":[{"comment_id":"5","comment":"축하합니다",
            "created":"2026-12-02","member_id":"m1","member_name":"독자","profile":"","is_blocked_comment":"N"}]}""",
            "post_id" to "9", "offset" to "20")
        // The POST for post 9 is answered with status 1; the recommend tap is what sends it.
        api.answer("POST", "/", """{"status":1}""", "post_id" to "9")
        val board = Robolectric.buildActivity(PostActivity::class.java, Intent(app, PostActivity::class.java)).setup().get()
        // The click needs a bound view holder at adapter position 0, so the test waits until
        // layout has produced one.
        StandInApi.awaitMain { board.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null }
        board.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click only records the started intent. The detail activity is then built from that
        // intent, carrying whatever extras the board put in it.
        val opened = shadowOf(board).nextStartedActivity

        val detail = Robolectric.buildActivity(ActivityPostDetail::class.java, opened).setup().get()
        // The title view starts with the layout text "Title". Waiting for it to change and for
        // comments to appear makes sure both the detail reply and the comment reply were applied.
        StandInApi.awaitMain { detail.commentList.adapter!!.itemCount > 0 && detail.titleView.text.toString() != "Title" }
        assertEquals("연말 이벤트 안내", detail.titleView.text.toString())
        assertEquals("2026-12-01", detail.dateView.text.toString())
        // Two slideshow_data entries give an adapter count of 2.
        assertEquals(2, detail.bannerCarousel.containerViewPager.adapter!!.count)
        assertEquals(View.VISIBLE, detail.indicator.visibility)
        assertEquals("1", detail.commentCountView.text.toString())
        assertTrue(texts(detail.commentList).contains("축하합니다"))
        // is_recom was N, so before the tap the button shows the not-yet-recommended label.
        assertEquals("추천", detail.recommendView.text.toString())

        detail.recommendLayout.performClick()
        // The label changes only once the POST reply has been handled, so the test polls for the
        // done label.
        StandInApi.awaitMain { detail.recommendView.text.toString() == "완료" }
        assertEquals("완료", detail.recommendView.text.toString())
        // Confirms that the recommend request actually reached the server with post_id 9.
        assertTrue(api.requests.any { it.method() == "POST" && it.params()["post_id"] == listOf("9") })
    }

    @Test
    fun aCategoryPickedAfterAFailedLoadStillLoadsItsPosts() {
        api.answer("GET", "/", """{"status":1,"total_cnt":"1","data":[{"category_id":3,"category_name":"공지","reg_date":"2026-12-01"}]}""")
        // The first post load comes back with status 0, so it yields no posts.
        api.answer("GET", "/", """{"status":0,"message":"잠시 후 다시 시도해 주세요."}""", "orderby" to "redate")
        // Builds a one-post reply with the given title, so the two category answers differ only in
        // the title the test looks for.
        fun posts(title: String) = """{"status":1,"total_cnt":1,"page":1,"offset":25,"posts":[{"post_id":"8","nickname":"독자",
            "category_name":"공지","title":"$title","thumbnail_image":"","redate":"2026-12-01","is_html":"N","is_comment":"Y",
            "cnt_read":"1","cnt_recom":"0","cnt_comment":"0"}]}"""
        // Answers are matched on category_id 0 and 3. The test waits for the category 0 title
        // before it touches the spinner.
        api.answer("GET", "/", posts("전체 글"), "orderby" to "redate", "category_id" to "0")
        api.answer("GET", "/", posts("공지 글"), "orderby" to "redate", "category_id" to "3")
        val activity = Robolectric.buildActivity(PostActivity::class.java, Intent(app, PostActivity::class.java)).setup().get()
        fun shows(title: String) = activity.findViewById<View>(R.id.recyclerView)?.let { texts(it).contains(title) } == true
        StandInApi.awaitMain { shows("전체 글") }

        // Picking position 1 has to lead to the request with category_id 3, whose title is then
        // awaited.
        activity.findViewById<Spinner>(R.id.spinnerCategory).setSelection(1)
        StandInApi.awaitMain { shows("공지 글") }
        assertTrue(shows("공지 글"))
    }
}
