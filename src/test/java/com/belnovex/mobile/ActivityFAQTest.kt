/*
 * Tests the FAQ list and its answer screen. The list opens on the best category, and the sub tabs
 * ask for other categories. Tapping a row opens a detail that shows the answer in a WebView. A
 * category with no entries shows the empty view and clears the earlier rows.
 */
package com.belnovex.mobile

import android.util.Base64
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityFAQTest {

    @Test
    fun theFaqListShowsTheBestQuestionsAndATapOpensTheAnswer() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
                "faq":[{"title":"How do I pay?","contents":"Use the item shop."}]}""", "category" to "best")
            val faq = Robolectric.buildActivity(ActivityFAQ::class.java).setup().get()
            StandInApi.awaitMain { faq.faqAdapter.itemCount > 0 }
            val list = faq.findViewById<RecyclerView>(R.id.faq_review_contents)
            // A manual measure and layout create the rows so getChildAt(0) is not null.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            val row = list.getChildAt(0)
            assertEquals("How do I pay?", row.findViewById<TextView>(R.id.tview_item_faq_title).text.toString())

            row.performClick()
            // The detail is built from the intent the list started, so its title and contents must
            // travel as extras.
            val started = shadowOf(faq).nextStartedActivity
            assertEquals(ActivityFAQDetail::class.java.name, started.component!!.className)
            val detail = Robolectric.buildActivity(ActivityFAQDetail::class.java, started).setup().get()
            assertEquals("How do I pay?", detail.findViewById<TextView>(R.id.tview_detail_title).text.toString())
            // The WebView data is base64 and is decoded before the check.
            val page = shadowOf(detail.findViewById<WebView>(R.id.wview_contents)).lastLoadData.data
            assertTrue(String(Base64.decode(page, Base64.DEFAULT)).contains("Use the item shop."))
        }
    }

    @Test
    fun aCategoryTabAsksForThatCategory() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":0,"offset":25,"faq":[]}""")
            val faq = Robolectric.buildActivity(ActivityFAQ::class.java).setup().get()
            StandInApi.awaitMain { !faq.loading }
            // The assertion below expects this third sub tab to ask for payment.
            faq.findViewById<android.view.View>(R.id.rlayout_sub_tab_3).performClick()
            StandInApi.awaitMain { api.requests.size == 2 && !faq.loading }
            // Requests are recorded in order: the initial best request, then payment.
            assertEquals(listOf(listOf("best"), listOf("payment")), api.requests.map { it.params["category"] })
            assertEquals(android.view.View.VISIBLE, faq.emptyView.visibility)
        }
    }

    @Test
    fun anAnswerOpenedWithoutItsEntryOpensAndBackClosesIt() {
        // The detail is built with no extras at all.
        val detail = Robolectric.buildActivity(ActivityFAQDetail::class.java).setup().get()
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aCategoryWithNoAnswersNoLongerListsThePreviousOnes() {
        StandInApi().use { api ->
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,
                "faq":[{"title":"How do I pay?","contents":"Use the item shop."}]}""", "category" to "best")
            // The payment category gets an empty reply.
            api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":0,"offset":25,"faq":[]}""", "category" to "payment")
            val faq = Robolectric.buildActivity(ActivityFAQ::class.java).setup().get()
            StandInApi.awaitMain { faq.faqAdapter.itemCount == 1 && !faq.loading }
            faq.findViewById<android.view.View>(R.id.rlayout_sub_tab_3).performClick()
            StandInApi.awaitMain { api.requests.size == 2 && !faq.loading }
            // Zero items shows that the best rows were cleared, not kept.
            assertEquals(0, faq.faqAdapter.itemCount)
            assertEquals(android.view.View.VISIBLE, faq.emptyView.visibility)
        }
    }
}
