package com.belnovex.mobile.bookdetail

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RentChapterTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aReaderWithRentCouponsRentsTheChosenChaptersFromTheChapterList() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        api.answer("GET", "/", """{"status":1,"coupon_rent_data":{"is_rent_coupon_recieved":"Y","rent_id":"R1","rent_chapter_cnt":5,"rent_use_cnt":0,"deny_chapter_cnt":0},
            "book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","is_premium":true,
            "premium_price":"100","premium_nopaydate":"FALSE","finish_nopaydate":"FALSE","cnt_chapter":2,"chapter":[
            {"cid":"C1","sortno":1,"sub_subject":"","bytes":"2048","created":"2024-01-01 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C2","sortno":2,"sub_subject":"","bytes":"2048","created":"2024-01-02 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"}]}}""",
            "book_code" to "B1")
        api.answer("POST", "/v1/pay/premium.joa", """{"status":1}""")
        val intent = Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }
        activity.findViewById<TextView>(R.id.tviewPurchaseQuick).performClick()
        (ShadowDialog.getLatestDialog() as DialogBuyChapter).findViewById<View>(R.id.llayoutBtn).performClick()
        val confirm = ShadowDialog.getLatestDialog() as DialogAlert
        assertEquals("대여권 2장으로 대여하시겠습니까?", confirm.findViewById<TextView>(R.id.message).text.toString())
        confirm.findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { api.requests.any { it.path.endsWith("premium.joa") } }
        val rent = api.requests.first { it.path.endsWith("premium.joa") }
        assertEquals(listOf("Y"), rent.params["rent_flag"])
        assertEquals(listOf("R1"), rent.params["rent_id"])
        assertEquals(listOf("2"), rent.params["rent_cnt"])
        val done = { ShadowDialog.getShownDialogs().filterIsInstance<DialogAlert>().any { it.findViewById<TextView>(R.id.message).text.toString() == "대여가 완료되었습니다." } }
        StandInApi.awaitMain(done)
        assertTrue(done())
        assertFalse(confirm.isShowing)
    }
}
