package com.belnovex.mobile

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentV2Test {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aChaptersCommentsAreListedAndAVerifiedReaderAddsOne() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        PrefsHelper.putString(app, "str_user_is_member_verify", "Y")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "comments":[{"cid":"C7","comment_id":"9","comment":"Chills!","member_name":"Kim","created":"2024-05-01 10:00:00"}]}""", "cid" to "C7")
        api.answer("POST", "/", """{"status":1}""", "comment" to "What a turn")
        val intent = Intent(app, ActivityCommentV2::class.java).putExtra("book_code", "1001").putExtra("book_chapter_cid", "C7")
        val activity = Robolectric.buildActivity(ActivityCommentV2::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        assertEquals("(1)", activity.findViewById<TextView>(R.id.tview_comment_top_menu_count).text.toString())
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Chills!", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_contents).text.toString())

        activity.findViewById<EditText>(R.id.etext_comment_contents).setText("What a turn")
        activity.findViewById<TextView>(R.id.tview_comment_commit).performClick()
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        val write = api.requests.first { it.method == "POST" }
        assertEquals(listOf("1001"), write.params["book_code"])
        assertEquals(listOf("C7"), write.params["cid"])
    }
}
