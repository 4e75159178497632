/*
 * Tests ActivityCommentV2, the chapter comment screen, which is opened with a book code and a
 * chapter cid and lists comments by that cid. The first test signs in a verified reader, checks
 * the count label and first row taken from the list reply, and then posts a comment, checking its
 * book_code and cid. The second lists ten comments, two of them the reader's own, and checks that
 * rows recycled after scrolling do not carry an edit button into other readers' comments.
 */
package com.belnovex.mobile

import android.content.Intent
import android.view.View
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
        // The reader is marked as verified as well as signed in before the activity starts, so the
        // write below is made as a verified reader.
        PrefsHelper.putString(app, "str_user_is_member_verify", "Y")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
            "comments":[{"cid":"C7","comment_id":"9","comment":"Chills!","member_name":"Kim","created":"2024-05-01 10:00:00"}]}""", "cid" to "C7")
        api.answer("POST", "/", """{"status":1}""", "comment" to "What a turn")
        val intent = Intent(app, ActivityCommentV2::class.java).putExtra("book_code", "1001").putExtra("book_chapter_cid", "C7")
        val activity = Robolectric.buildActivity(ActivityCommentV2::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        // The count label wraps total_cnt in parentheses: a total_cnt of 1 shows as "(1)".
        assertEquals("(1)", activity.findViewById<TextView>(R.id.tview_comment_top_menu_count).text.toString())
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Chills!", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_contents).text.toString())

        activity.findViewById<EditText>(R.id.etext_comment_contents).setText("What a turn")
        activity.findViewById<TextView>(R.id.tview_comment_commit).performClick()
        // Only the write is a POST here, so the first POST recorded is the comment.
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        val write = api.requests.first { it.method == "POST" }
        assertEquals(listOf("1001"), write.params["book_code"])
        // book_code is the intent's "1001" and cid the intent's book_chapter_cid, not values taken
        // from the listed comment.
        assertEquals(listOf("C7"), write.params["cid"])
    }

    @Test
    fun editingAnotherCommentAfterScrollingLeavesOthersCommentsWithoutEditButtons() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        PrefsHelper.putString(app, "str_user_member_id", "M1")
        // Ten rows with comment ids 0 to 9, where rows 0 and 2 belong to M1, the signed-in member,
        // and the other eight to M2.
        val rows = (0..9).joinToString(",") { """{"comment_id":"$it","comment":"C$it","member_name":"N$it","member_id":"${if (it == 0 || it == 2) "M1" else "M2"}","created":"2024-05-01 10:00:00"}""" }
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":10,"offset":25,"comments":[$rows]}""", "cid" to "C7")
        val intent = Intent(app, ActivityCommentV2::class.java).putExtra("book_code", "1001").putExtra("book_chapter_cid", "C7")
        val activity = Robolectric.buildActivity(ActivityCommentV2::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_comment_contents_list)
        StandInApi.awaitMain { list.adapter!!.itemCount > 0 }
        // With no view cache, rows that scroll out go straight to the recycled pool, so a holder
        // that showed an edit button is rebound to another row.
        list.setItemViewCacheSize(0)
        // A fixed 1000 x 600 size fits only part of the ten rows, which makes the scroll below
        // recycle holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 600)
        // Row 0 is the reader's own, so it has an edit button, and tapping it puts that row into
        // edit mode.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
        // Scrolling two row heights plus one pixel (401 px if a row is 200 px tall) pushes rows 0
        // and 1 out at the top, freeing their holders for reuse.
        list.scrollBy(0, 2 * list.getChildAt(0).height + 1)
        // Row 2 is also the reader's own; its edit tap happens after the recycling.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tview_item_comment_edit).performClick()
        // Rows 3 and 4 belong to M2, so their edit buttons must be GONE; the "C$i" message names
        // the failing row.
        for (i in 3..4) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals("C$i", View.GONE, row.findViewById<TextView>(R.id.tview_item_comment_edit).visibility)
        }
    }
}
