/*
 * Drives the book detail screen's chapter buy and rent flows under Robolectric against answers
 * registered on the api, checking what is shown and the parameters sent with the pay request.
 * confirmQuickBuy signs the reader in, registers the book and premium.joa answers, opens the
 * chapter tab and walks from the quick-buy button through the chapter picker to the confirm alert.
 * confirmAndAwait then accepts that alert, waits for the result message and returns the recorded
 * premium.joa parameters. The api holds answers and recorded requests for one test and is closed
 * after each; the last test opens the separate purchase activity and its bottom sheet instead.
 */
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
class BuyChapterTest {
    /**
     * JUnit builds a new test object for each test method, so every test gets its own api with no
     * answers or requests left over from another; tearDown closes it.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /** Book B1 (chapter 1 as given, chapters 2 and 3 paid) opened on its chapter list; the quick buy takes the chosen chapters to the confirm dialog. */
    private fun confirmQuickBuy(firstChapter: String, couponRentData: String): DialogAlert {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A saved user token puts the reader in the signed-in state these flows need.
        PrefsHelper.putString(app, "str_user_token", "T1")
        // firstChapter is spliced in as C1's pay fields and couponRentData as the whole
        // coupon_rent_data value, so one book serves both cases: buy (C1 free, C2 and C3 paid,
        // coupons {}) and rent (all three paid, coupons present); the trailing pair ties the
        // answer to book_code B1.
        api.answer("GET", "/", """{"status":1,"coupon_rent_data":$couponRentData,"book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","is_premium":true,
            "premium_price":"100","premium_nopaydate":"FALSE","finish_nopaydate":"FALSE","cnt_chapter":3,"chapter":[
            {"cid":"C1","sortno":1,"sub_subject":"","bytes":"2048","created":"2024-01-01 10:00:00",$firstChapter,"is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C2","sortno":2,"sub_subject":"","bytes":"2048","created":"2024-01-02 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C3","sortno":3,"sub_subject":"","bytes":"2048","created":"2024-01-03 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"}]}}""",
            "book_code" to "B1")
        // The pay call answers status 1 for a buy and a rent alike; the tests tell them apart by
        // the rent_flag sent.
        api.answer("POST", "/v1/pay/premium.joa", """{"status":1}""")
        // detail_tab_type chapter opens the screen on its chapter list, where the quick-buy button
        // is.
        val intent = Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        // The book answer arrives asynchronously, so nothing is clicked until the activity holds
        // the loaded book info.
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }
        val quickBuy = activity.findViewById<TextView>(R.id.tviewPurchaseQuick)
        // Checking visibility first makes a hidden button fail here, not as a cast error on the
        // next dialog.
        assertEquals(View.VISIBLE, quickBuy.visibility)
        quickBuy.performClick()
        // The click opens the chapter picker as the latest dialog; its llayoutBtn is pressed with
        // the selection left unchanged.
        val picker = ShadowDialog.getLatestDialog() as DialogBuyChapter
        picker.findViewById<View>(R.id.llayoutBtn).performClick()
        // Confirming in the picker opens the confirm alert, which becomes the new latest dialog.
        return ShadowDialog.getLatestDialog() as DialogAlert
    }

    /** Confirms, and waits for the result dialog with `message`; the request sent is returned. */
    private fun confirmAndAwait(confirm: DialogAlert, message: String): Map<String, List<String>> {
        // second_btn accepts the confirm alert, which sends the premium.joa request.
        confirm.findViewById<View>(R.id.second_btn).performClick()
        // The result dialog is found among all shown dialogs by its exact message, so the check
        // holds whatever other dialog ends up latest.
        val done = { ShadowDialog.getShownDialogs().filterIsInstance<DialogAlert>().firstOrNull { it.findViewById<TextView>(R.id.message).text.toString() == message } }
        StandInApi.awaitMain { done() != null }
        assertTrue(done() != null)
        // The confirm alert must be closed once the result is shown.
        assertFalse(confirm.isShowing)
        // The first recorded premium.joa request is the one sent; params maps each name to all its
        // values, hence the one-element lists in the asserts.
        return api.requests.first { it.path.endsWith("premium.joa") }.params
    }

    @Test
    fun aSignedInReaderBuysTheChosenPaidChaptersFromTheChapterList() {
        // C1 is free, so only the paid C2 and C3 are bought: cid arrives as the single string "C2,
        // C3", and rent_flag N marks a purchase; the empty coupon object gives no rent, and the
        // purchase-complete message is awaited.
        val buy = confirmAndAwait(confirmQuickBuy(""""is_free":true,"is_new_free":"TRUE"""", "{}"), "구매가 완료되었습니다.")
        assertEquals(listOf("B1"), buy["book_code"])
        assertEquals(listOf("C2, C3"), buy["cid"])
        assertEquals(listOf("N"), buy["rent_flag"])
    }

    @Test
    fun aReaderWithRentCouponsRentsTheChosenChaptersInstead() {
        // Here C1 is paid as well and the reader holds rent coupons (5 chapters, none used, none
        // denied), so the confirm asks to rent with 3 coupons, one for each of C1, C2 and C3.
        val confirm = confirmQuickBuy(""""is_pay":true,"is_new_free":"FALSE"""",
            """{"is_rent_coupon_recieved":"Y","rent_id":"R1","rent_chapter_cnt":5,"rent_use_cnt":0,"deny_chapter_cnt":0}""")
        assertEquals("대여권 3장으로 대여하시겠습니까?", confirm.findViewById<TextView>(R.id.message).text.toString())
        val rent = confirmAndAwait(confirm, "대여가 완료되었습니다.")
        // A rent sends rent_flag Y together with the coupon's rent_id and the chapter count, 3.
        assertEquals(listOf("Y"), rent["rent_flag"])
        assertEquals(listOf("R1"), rent["rent_id"])
        assertEquals(listOf("3"), rent["rent_cnt"])
    }

    @Test
    fun aReaderWithRentCouponsTapsAPaidChapterAndIsOfferedTheRent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        // Two paid chapters, neither bought, and unused rent coupons for up to 5 chapters.
        api.answer("GET", "/", """{"status":1,"coupon_rent_data":{"is_rent_coupon_recieved":"Y","rent_id":"R1","rent_chapter_cnt":5,"rent_use_cnt":0,"deny_chapter_cnt":0},
            "book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","is_premium":true,"premium_price":"100","premium_nopaydate":"FALSE","finish_nopaydate":"FALSE","cnt_chapter":2,"chapter":[
            {"cid":"C1","sortno":1,"sub_subject":"","bytes":"2048","created":"2024-01-01 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C2","sortno":2,"sub_subject":"","bytes":"2048","created":"2024-01-02 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"}]}}""",
            "book_code" to "B1")
        // Any chapter request answers status 0 with error 9929 and a message that the chapter
        // needs a rent.
        api.answer("GET", "/v1/book/chapter.joa", """{"status":0,"error_code":9929,"message":"대여가 필요한 회차입니다."}""")
        val intent = Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }

        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcview_contents)
        // Tapping the row at adapter position 1 requests a paid chapter, which gets the 9929
        // answer.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Only a dialog still showing with the choose-how-to-read message counts, so an offer that
        // opened and closed again would not pass.
        val offer = { ShadowDialog.getShownDialogs().filterIsInstance<DialogAlert>().firstOrNull { it.isShowing && it.findViewById<TextView>(R.id.message).text.toString() == "감상방법을 선택하세요." } }
        StandInApi.awaitMain { offer() != null }

        assertTrue(offer() != null)
    }

    @Test
    fun theQuickPurchaseSheetOpensForABookWithOnePaidChapter() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrefsHelper.putString(app, "str_user_token", "T1")
        // The purchase screen asks detail.joa; C1 is free and C2 paid, so exactly one chapter can
        // be bought.
        api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","is_premium":true,"premium_price":"100","cnt_chapter":2,"chapter":[
            {"cid":"C1","sortno":1,"sub_subject":"","bytes":"2048","created":"2024-01-01 10:00:00","is_free":true,"is_new_free":"TRUE","is_new_buy":"FALSE","is_new_rent":"FALSE"},
            {"cid":"C2","sortno":2,"sub_subject":"","bytes":"2048","created":"2024-01-02 10:00:00","is_pay":true,"is_new_free":"FALSE","is_new_buy":"FALSE","is_new_rent":"FALSE"}]}}""",
            "book_code" to "B1")
        // This screen takes the book code under the extra BookCode, not book_code.
        val intent = Intent(app, ActivityBookDetailPurchase::class.java).putExtra("BookCode", "B1")
        val activity = Robolectric.buildActivity(ActivityBookDetailPurchase::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.bookDetailInfo != null }

        activity.findViewById<View>(R.id.tview_purchase_quick).performClick()
        // The sheet is the fragment tagged BottomBookPurchase; its view exists only after the
        // fragment transaction has run, so the wait is on the view.
        StandInApi.awaitMain { activity.supportFragmentManager.findFragmentByTag("BottomBookPurchase")?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomBookPurchase")!!.view!!
        // Drawn as the screen draws it: the slider checks its range when it draws.
        sheet.rootView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)))

        // With one paid chapter the count reads 1화, a single chapter.
        assertEquals("1화", sheet.findViewById<TextView>(R.id.tviewCount).text.toString())
    }
}
