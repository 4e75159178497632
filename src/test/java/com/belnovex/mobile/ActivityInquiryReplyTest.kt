/*
 * Checks the older answers screen. It reads the inquiry categories from prefs and loads one
 * inquiry from the API. The test checks the row's title and that tapping the row opens the detail
 * screen.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityInquiryReplyTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theOlderAnswersScreenListsTheInquiriesAndOpensTheChosenOne() {
        // The stored category JSON maps cate_code A1 to the name that prefixes the title.
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제"}]}""")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[
            {"inquiry_id":"78","cate_code":"A1","title":"결제 오류","reg_date":"20261201120000","answer":""}]}""", "offset" to "25")
        val activity = Robolectric.buildActivity(ActivityInquiryReply::class.java, Intent(app, ActivityInquiryReply::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.inquiryreply_review_contents)
        StandInApi.awaitMain { list.childCount == 1 }

        // The title is the category name in brackets, then two non-breaking spaces, then the
        // inquiry title.
        assertEquals("[결제]\u00A0\u00A0결제 오류", list.getChildAt(0).findViewById<TextView>(R.id.tview_item_inquiryreply_title).text.toString())
        list.getChildAt(0).performClick()
        // The next started activity must be the inquiry detail screen.
        assertEquals(ActivityInquiryReplyDetail::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
