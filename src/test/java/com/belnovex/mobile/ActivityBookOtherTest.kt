/*
 * Robolectric tests of ActivityBookOther, which lists a writer's other books for origin_book_code
 * 500. The first test checks that both answered books are shown and the notice layout is hidden.
 * It also checks that a row click opens ActivityBookDetail with the row's code, the origin code
 * and the chapter tab. The second test checks that scrolling to the end of a 25-book first page
 * asks for page 2.
 */
package com.belnovex.mobile

import android.app.Application
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
class ActivityBookOtherTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theWritersOtherBooksAreListedAndOpenTheirDetail() {
        api.answer("GET", "/", """{"status":1,"total_cnt":2,"page":1,"offset":25,"books":[
            {"book_code":"501","subject":"두 번째 작품","writer_name":"작가"},{"book_code":"502","subject":"세 번째 작품","writer_name":"작가"}]}""",
            "book_code" to "500")
        val activity = Robolectric.buildActivity(ActivityBookOther::class.java,
            Intent(app, ActivityBookOther::class.java).putExtra("origin_book_code", "500")).setup().get()
        // childCount above 0 waits for rows to be laid out, not just for the adapter to be filled.
        StandInApi.awaitMain { activity.adapter.itemCount == 2 && activity.recyclerView.childCount > 0 }

        assertTrue(texts(activity.recyclerView).containsAll(listOf("두 번째 작품", "세 번째 작품")))
        assertEquals(View.GONE, activity.noticeLayout.visibility)
        assertEquals(listOf("500"), api.requests.last().params()["book_code"])

        // Position 1 holds 502, the second book in the answer.
        activity.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBookDetail::class.java.name, opened.component!!.className)
        assertEquals("502", opened.getStringExtra("book_code"))
        assertEquals("500", opened.getStringExtra("origin_book_code"))
        assertEquals("chapter", opened.getStringExtra("detail_tab_type"))
    }

    @Test
    fun theNextBooksLoadOnceTheListIsScrolledToItsEnd() {
        // Books 601 to 625 fill the offset of 25, and total_cnt 26 leaves one book, 700, for page
        // 2.
        val books = (1..25).joinToString(",") { """{"book_code":"${600 + it}","subject":"작품 $it","writer_name":"작가"}""" }
        api.answer("GET", "/", """{"status":1,"total_cnt":26,"page":1,"offset":25,"books":[$books]}""", "book_code" to "500", "page" to "1")
        api.answer("GET", "/", """{"status":1,"total_cnt":26,"page":2,"offset":25,
            "books":[{"book_code":"700","subject":"마지막 작품","writer_name":"작가"}]}""", "book_code" to "500", "page" to "2")
        val activity = Robolectric.buildActivity(ActivityBookOther::class.java,
            Intent(app, ActivityBookOther::class.java).putExtra("origin_book_code", "500")).setup().get()
        StandInApi.awaitMain { activity.adapter.itemCount == 25 && !activity.loading }
        val list = activity.recyclerView
        // A fixed 1000 by 600 measure and layout give the list a size, so the 100000 px scroll can
        // reach its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 600)
        assertEquals(1, activity.currentPage)

        list.scrollBy(0, 100000)
        StandInApi.awaitMain { activity.adapter.itemCount == 26 }
        // Exactly one request per page, in order, so reaching the end does not ask for page 2
        // twice.
        assertEquals(listOf("1", "2"), api.requests.map { it.params()["page"]!!.single() })
    }
}
