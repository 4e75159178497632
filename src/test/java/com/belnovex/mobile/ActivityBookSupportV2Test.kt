/*
 * Exercises the book support screen, which gifts support coupons to a book. Each test stores a
 * user token and registers an items reply that sets how many support coupons the reader owns. The
 * screen is started with the book_code, cid and sortno extras. One test enters 3 and checks the
 * toast, RESULT_OK, and the book code and token in the POST. The other leaves the amount blank and
 * checks that an error dialog appears and no POST is made.
 */
package com.belnovex.mobile

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityBookSupportV2Test {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Builds the items reply with every field fixed except support_coupon, which becomes the owned
     * count shown on screen; for example, items("5") makes the screen show 5.
     */
    private fun items(coupons: String) = """{"status":1,"items":{"cash":"10","gift_coupon":"0","mana":"0","manuscript_coupon":"0",
        "nobless_date":"","nobless_night_date":"","reserve_coupon":"0","romancebl_date":"","support_coupon":"$coupons"}}"""

    @Test
    fun aReaderGiftsSupportCouponsToTheBook() {
        // The screen reads this token from prefs; the test expects it back as the token param of
        // the gift POST.
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        api.answer("GET", "/", items("5"))
        // This reply matches only coupon 3, the amount typed below.
        api.answer("POST", "/", """{"status":1,"message":"Thank you for the support"}""", "coupon" to "3")
        // as the reader's bottom menu starts it
        val intent = Intent(app, ActivityBookSupportV2::class.java)
            .putExtra("book_code", "777").putExtra("cid", "c2").putExtra("sortno", 2)
        val activity = Robolectric.buildActivity(ActivityBookSupportV2::class.java, intent).setup().get()
        // The wait ends once the items reply has been applied and the owned count reads 5.
        StandInApi.awaitMain { activity.findViewById<TextView>(R.id.tview_booksupport_coupon_own)?.text?.toString() == "5" }
        assertEquals("5", activity.findViewById<TextView>(R.id.tview_booksupport_coupon_own).text.toString())

        activity.findViewById<EditText>(R.id.etext_booksupport_coupon_use).setText("3")
        activity.findViewById<android.view.View>(R.id.support_btn).performClick()
        StandInApi.awaitMain { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Thank you for the support", ShadowToast.getTextOfLatestToast())
        // A successful gift sets RESULT_OK for the screen that started this one.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The last POST is the gift; both the book_code extra and the stored token must travel
        // with it.
        val gift = api.requests.last { it.method() == "POST" }
        assertEquals("777", gift.params()["book_code"]?.single())
        assertEquals("tok-1", gift.params()["token"]?.single())
    }

    @Test
    fun aBlankAmountAsksForTheNumberAndSendsNoGift() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        api.answer("GET", "/", items("5"))
        // This reply has no param match, so any POST would be answered and recorded; the test then
        // checks that none was made.
        api.answer("POST", "/", """{"status":1,"message":"Thank you for the support"}""")
        val intent = Intent(app, ActivityBookSupportV2::class.java)
            .putExtra("book_code", "777").putExtra("cid", "c2").putExtra("sortno", 2)
        val activity = Robolectric.buildActivity(ActivityBookSupportV2::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.findViewById<TextView>(R.id.tview_booksupport_coupon_own)?.text?.toString() == "5" }

        activity.findViewById<EditText>(R.id.etext_booksupport_coupon_use).setText("")
        activity.findViewById<android.view.View>(R.id.support_btn).performClick()
        // Idling runs the work posted to the main thread, so the dialog exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val alert = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.booksupport_coupon_error_no_param),
            alert.findViewById<TextView>(R.id.message).text.toString())
        // The blank amount must be caught on the device, before any request is made.
        assertTrue(api.requests.none { it.method() == "POST" })
    }
}
