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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BuyChapterTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aSignedInReaderBuysTheChosenPaidChaptersFromTheChapterList() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","is_premium":true,
            "premium_price":"100","premium_nopaydate":"FALSE","finish_nopaydate":"FALSE","cnt_chapter":3,"chapter":[
            {"cid":"C1","sortno":1,"sub_subject":"","bytes":"2048","created":"2024-01-01 10:00:00","is_free":true,"is_new_free":"TRUE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C2","sortno":2,"sub_subject":"","bytes":"2048","created":"2024-01-02 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C3","sortno":3,"sub_subject":"","bytes":"2048","created":"2024-01-03 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"}]}}""",
            "book_code" to "B1")
        api.answer("POST", "/v1/pay/premium.joa", """{"status":1}""")
        val intent = Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }
        val quickBuy = activity.findViewById<TextView>(R.id.tviewPurchaseQuick)
        assertEquals(View.VISIBLE, quickBuy.visibility)
        quickBuy.performClick()
        val picker = ShadowDialog.getLatestDialog() as DialogBuyChapter
        picker.findViewById<View>(R.id.llayoutBtn).performClick()
        val confirm = ShadowDialog.getLatestDialog() as DialogAlert
        confirm.findViewById<View>(R.id.second_btn).performClick()
        val done = { ShadowDialog.getShownDialogs().filterIsInstance<DialogAlert>().firstOrNull { it.findViewById<TextView>(R.id.message).text.toString() == "구매가 완료되었습니다." } }
        StandInApi.awaitMain { done() != null }
        val buy = api.requests.first { it.path.endsWith("premium.joa") }
        assertEquals(listOf("B1"), buy.params["book_code"])
        assertEquals(listOf("C2, C3"), buy.params["cid"])
        assertEquals(listOf("N"), buy.params["rent_flag"])
        assertTrue(done() != null)
    }
}
