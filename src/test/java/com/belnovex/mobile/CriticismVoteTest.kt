/*
 * Tests the book vote screen ActivityCriticismVote. It reads the question and the items from vote
 * JSON stored in preferences, without a network request, and sends the reader's choice by POST
 * keyed on the book. The first test picks the second item and checks that the POST carries that
 * item's item_no as vote_type. The second starts with the first item already voted, taps the other
 * one, and checks that the first is unchecked and that only the new choice is sent.
 */
package com.belnovex.mobile

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CriticismVoteTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /** The vote screen for book B1 with two items, Happy (voted as given) and Bitter. */
    private fun openVote(firstVoted: String): ActivityCriticismVote {
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "sp_key_app_info_book_detail_vote",
            """{"button":{"title":"Vote"},"vote":{"title":"Reader vote","question":"Which ending?","explain":"Pick one",
            "items":[{"item_no":"1","item":"Happy","is_item_vote":"$firstVoted"},{"item_no":"2","item":"Bitter","is_item_vote":"N"}]}}""")
        // The send answer is keyed on book_code=B1, the book in the intent.
        api.answer("POST", "/", """{"status":1}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticismVote::class.java).putExtra("book_code", "B1")
        return Robolectric.buildActivity(ActivityCriticismVote::class.java, intent).setup().get()
    }

    @Test
    fun theReaderAnswersTheBooksVoteQuestionnaire() {
        PrefsHelper.putString(ApplicationProvider.getApplicationContext(), "sp_key_app_info_book_detail_vote",
            """{"button":{"title":"Vote"},"vote":{"title":"Reader vote","question":"Which ending?","explain":"Pick one",
            "items":[{"item_no":"1","item":"Happy","is_item_vote":"N"},{"item_no":"2","item":"Bitter","is_item_vote":"N"}]}}""")
        api.answer("POST", "/", """{"status":1}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityCriticismVote::class.java).putExtra("book_code", "B1")
        val activity = Robolectric.buildActivity(ActivityCriticismVote::class.java, intent).setup().get()
        // No awaitMain is needed: the question comes from preferences, and it is bound during
        // setup.
        assertEquals("Which ending?", activity.findViewById<TextView>(R.id.tview_vote_title_detail).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.review_vote_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Bitter", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tview_item_vote_text).text.toString())
        // Tapping the whole row, not only its checkbox, selects the item.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<TextView>(R.id.tview_vote_send).performClick()
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        val vote = api.requests.first { it.method == "POST" }
        assertEquals(listOf("B1"), vote.params["book_code"])
        // vote_type is Bitter's item_no "2", which here happens to differ from its list position
        // 1.
        assertEquals(listOf("2"), vote.params["vote_type"])
    }

    @Test
    fun anEarlierVoteGivesWayWhenTheReaderPicksAnotherItem() {
        // "Y" marks Happy as the reader's earlier vote, so its checkbox starts checked.
        val activity = openVote(firstVoted = "Y")
        val list = activity.findViewById<RecyclerView>(R.id.review_vote_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the refresh after the tap binds both rows again
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // After the tap only the newly picked item stays checked.
        assertFalse(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbox_item_vote).isChecked)
        activity.findViewById<TextView>(R.id.tview_vote_send).performClick()
        StandInApi.awaitMain { api.requests.any { it.method == "POST" } }
        // Only the new choice, Bitter's item_no "2", is sent.
        assertEquals(listOf("2"), api.requests.first { it.method == "POST" }.params["vote_type"])
    }
}
