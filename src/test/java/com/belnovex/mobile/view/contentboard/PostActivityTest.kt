package com.belnovex.mobile.view.contentboard

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
class PostActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()

    @Test
    fun theBoardListsTheNewestPostsOfTheServersCategories() {
        api.answer("GET", "/", """{"status":1,"total_cnt":"1","data":[{"category_id":3,"category_name":"공지","reg_date":"2026-12-01"}]}""")
        api.answer("GET", "/", """{"status":1,"total_cnt":1,"page":1,"offset":25,"posts":[{"post_id":"9","nickname":"운영자",
            "category_name":"공지","title":"연말 이벤트 안내","thumbnail_image":"","redate":"2026-12-01","is_html":"N","is_comment":"Y",
            "cnt_read":"10","cnt_recom":"2","cnt_comment":"1"}]}""", "orderby" to "redate")
        val activity = Robolectric.buildActivity(PostActivity::class.java, Intent(app, PostActivity::class.java)).setup().get()
        StandInApi.awaitMain { activity.findViewById<View>(R.id.recyclerView)?.let { texts(it).isNotEmpty() } == true }

        val page = activity.findViewById<View>(R.id.recyclerView)
        assertTrue(texts(page).contains("연말 이벤트 안내"))
        assertEquals("1", activity.findViewById<TextView>(R.id.tvPostCnt).text.toString())
    }
}
