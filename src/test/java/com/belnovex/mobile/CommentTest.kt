package com.belnovex.mobile

import android.content.Intent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentTest {
    /**
     * Each test instance gets its own StandInApi; creating it clears earlier answers, and its
     * requests list holds only requests made after that point.
     */
    private val api = StandInApi()

    /**
     * Closing lets late replies, such as a list reloaded after the write, be handled here rather
     * than in the next test.
     */
    @After
    fun tearDown() = api.close()

    @Test
    fun aBooksCommentsAreListedAndACommentIsWrittenOnAChosenChapter() {
        // This list answer is keyed on book_code=B1, the book named in the intent, and holds one
        // comment on chapter C1.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "comments":[{"cid":"C1","comment_id":"9","comment":"Lovely start","member_name":"Kim","created":"2024-05-01 10:00:00"}]}""", "book_code" to "B1")
        // The chapter lookup is keyed on sortno=2, the second chapter, and returns cid C2, which
        // the written comment must then carry.
        api.answer("POST", "/", """{"status":1,"chapter":{"cid":"C2"}}""", "sortno" to "2")
        api.answer("POST", "/", """{"status":1}""", "comment" to "Great twist")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityComment::class.java)
            .putExtra("book_code", "B1").putExtra("book_chapter_count", 2)
        val activity = Robolectric.buildActivity(ActivityComment::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        // awaitMain gives up silently after 10 s, so a missing reply surfaces as a null view
        // holder or a failed assert below, not here.
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        // Robolectric creates no view holders until the list is measured and laid out, so
        // findViewHolderForAdapterPosition would otherwise return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Lovely start", row.findViewById<TextView>(R.id.tview_item_comment_contents).text.toString())

        // Spinner position 1 is the second chapter; the activity looks it up with sortno=2 and
        // keeps the returned C2 in chapterCid.
        activity.findViewById<Spinner>(R.id.spinner_book_chapter_select).setSelection(1)
        StandInApi.awaitMain { activity.chapterCid == "C2" }
        activity.findViewById<EditText>(R.id.etext_comment_contents).setText("Great twist")
        activity.findViewById<TextView>(R.id.tview_comment_commit).performClick()
        StandInApi.awaitMain { api.requests.any { it.params["comment"] == listOf("Great twist") } }
        val write = api.requests.first { it.params["comment"] == listOf("Great twist") }
        assertEquals("POST", write.method)
        assertEquals(listOf("B1"), write.params["book_code"])
        // The cid must come from the chapter lookup (C2), not from the listed comment's C1.
        assertEquals(listOf("C2"), write.params["cid"])
    }

    @Test
    fun onlyTheReadersOwnCommentOffersEditAndDeleteAndEditingSwapsThemForCancelAndCommit() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // With member id "me" the reader wrote the first row (member_id me) but not the second
        // (kim).
        PrefsHelper.putString(app, "str_user_token", "T1")
        PrefsHelper.putString(app, "str_user_member_id", "me")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":2,"offset":25,"comments":[
            {"cid":"C1","comment_id":"9","comment":"Mine","member_id":"me","member_name":"Me","created":"2024-05-01 10:00:00"},
            {"cid":"C1","comment_id":"8","comment":"Theirs","member_id":"kim","member_name":"Kim","created":"2024-05-01 09:00:00"}]}""", "book_code" to "B1")
        val intent = Intent(app, ActivityComment::class.java).putExtra("book_code", "B1").putExtra("book_chapter_count", 2)
        val activity = Robolectric.buildActivity(ActivityComment::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        StandInApi.awaitMain { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val mine = list.findViewHolderForAdapterPosition(0)!!.itemView
        val theirs = list.findViewHolderForAdapterPosition(1)!!.itemView
        // after the writer's name and the date
        assertEquals(listOf("Mine", "Comment delete", "Comment edit"), texts(mine).drop(2))
        assertEquals(listOf("Theirs", "Report", "Block"), texts(theirs).drop(2))

        // Entering edit mode is local to the row; no request is needed before the asserts below.
        mine.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
        assertEquals(listOf("Mine", "Comment cancel", "Comment commit"), texts(mine).drop(2))
        assertTrue(mine.findViewById<EditText>(R.id.etext_item_comment_contents).isShown)
        // In edit mode the edit box is shown in place of the comment's text view.
        assertFalse(mine.findViewById<TextView>(R.id.tview_item_comment_contents).isShown)
    }
}
