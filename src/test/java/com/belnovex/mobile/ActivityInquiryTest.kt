package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.net.NetBackgroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityInquiryTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theAnswersTabListsTheInquiriesAndOpensTheChosenOne() {
        PrefsHelper.putString(app, "str_inquiry_category", """{"data":[{"cate_code":"A1","cate_name":"결제"}]}""")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[
            {"inquiry_id":"77","cate_code":"A1","title":"환불 문의","content":"환불해 주세요","reg_date":"20261201120000","answer":"처리했습니다"}]}""", "offset" to "25")
        api.answer("POST", "/", """{"status":1}""", "idx" to "77")
        val intent = Intent(app, ActivityInquiry::class.java).putExtra("mainTabIndex", 1)
        val activity = Robolectric.buildActivity(ActivityInquiry::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.inquiryreply_review_contents)
        StandInApi.awaitMain { list.childCount == 1 }
        assertTrue(texts(list).contains("[결제]\u00A0\u00A0환불 문의"))

        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityInquiryReplyDetail::class.java.name, next.component!!.className)
        // the "read" mark goes out through the background request service
        Robolectric.buildService(NetBackgroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" } }
        assertEquals(listOf("77"), api.requests.single { it.method() == "POST" }.params()["idx"])
    }
}
