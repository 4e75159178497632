/*
 * Drives ActivityBookDetail for book B1 against StandInApi answers keyed by book_code: loading the
 * title and chapter list, the report flow from the top menu into ActivityBookReport, the
 * certification prompt when the lookup fails, a new intent for a second book, and the free chapter
 * count. Each test instance builds its own StandInApi, closed after the test.
 */
package com.belnovex.mobile.bookdetail

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.RadioButton
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityBookReport

@RunWith(RobolectricTestRunner::class)
class BookDetailTest {
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theBookDetailLoadsTheBookAndShowsItsTitle() {
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","writer_name":"Ann","cnt_chapter":2,
            "chapter":[{"chapter_code":"C1","sortno":"1","sub_subject":"One","bytes":"2048","created":"2024-01-01 10:00:00"},{"chapter_code":"C2","sortno":"2","sub_subject":"Two","bytes":"4096","created":"2024-01-02 10:00:00"}]}}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookDetail::class.java)
            .putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        // The wait ends once getBookDetailInfo is non-null, the point at which the title and list
        // are checked.
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }
        assertTrue(api.requests.any { it.params["book_code"] == listOf("B1") })
        assertEquals("Moon Road", activity.findViewById<TextView>(R.id.tview_top_menu_title).text.toString())
        // Two chapter entries in the reply give two items in the contents list.
        assertEquals(2, activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcview_contents).adapter!!.itemCount)

        // Switching to the other tab sends a further request with mem_time and the same book_code.
        activity.findViewById<View>(R.id.rlayout_bookdetail_tab_other_click).performClick()
        StandInApi.awaitMain { api.requests.any { it.params.containsKey("mem_time") } }
        assertTrue(api.requests.any { it.params.containsKey("mem_time") && it.params["book_code"] == listOf("B1") })
    }

    @Test
    fun aSignedInReaderReportsTheBookFromTheDetailMenu() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The stored token is what this test relies on for the signed-in report path.
        PrefsHelper.putString(app, "str_user_token", "T1")
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","writer_id":"w1","writer_name":"Ann"}}""", "book_code" to "B1")
        api.answer("GET", "/", """{"status":1}""", "report_type" to "literature")
        api.answer("POST", "/", """{"status":1}""", "penalty_id" to "w1")
        val intent = Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        StandInApi.awaitMain { activity.getBookDetailInfo() != null }
        activity.findViewById<View>(R.id.llayout_top_menu_right_button).performClick()
        // The more menu opens as a PopupWindow, found through the application shadow rather than
        // the activity.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.llayout_item_bookdetail_more_menu_report).performClick()
        StandInApi.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBookReport::class.java.name, next.component!!.className)
        // Before ActivityBookReport starts, a request has gone out with the book code as
        // report_idx and the writer_id as penalty_id.
        assertTrue(api.requests.any { it.params["report_idx"] == listOf("B1") && it.params["penalty_id"] == listOf("w1") })

        val report = Robolectric.buildActivity(ActivityBookReport::class.java, next).setup().get()
        assertEquals("Moon Road", report.findViewById<android.widget.TextView>(R.id.Subject).text.toString())
        report.findViewById<RadioButton>(R.id.rbtn_Report_Radio2).performClick()
        report.findViewById<View>(R.id.btn_Submit).performClick()
        (ShadowDialog.getLatestDialog() as PopupDialog).yesButton!!.performClick()
        StandInApi.awaitMain { report.isFinishing }
        // The first POST recorded is taken as the submitted report.
        val sent = api.requests.first { it.method == "POST" }
        assertEquals(listOf("B1"), sent.params["book_code"])
        // The comment is the label of the chosen radio button, read from the view so the test
        // follows the layout's text.
        assertEquals(listOf(report.findViewById<RadioButton>(R.id.rbtn_Report_Radio2).text.toString()), sent.params["comment"])
        assertTrue(report.isFinishing)
    }

    @Test
    fun aBookThatNeedsCertificationOffersTheCertificationPage() {
        api.answer("GET", "/", """{"status":0,"error_code":9209,"message":"본인인증이 필요한 작품입니다."}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookDetail::class.java)
            .putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup()
        // A status 0 reply with an error code leads to a dialog whose message text is the server's
        // message verbatim.
        StandInApi.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("본인인증이 필요한 작품입니다.", dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<View>(R.id.second_btn).performClick()
        // The second button starts HybridActivity from the application context, so the intent is
        // read from the application shadow, with the certification link as its extra.
        val page = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(com.belnovex.mobile.hybrid.HybridActivity::class.java.name, page.component!!.className)
        assertEquals("joaralink://certification", page.getStringExtra("joaralink"))
    }

    @Test
    fun aNewIntentForAnotherBookLoadsThatBook() {
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road"}}""", "book_code" to "B1")
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B2","subject":"Sun Road"}}""", "book_code" to "B2")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val controller = Robolectric.buildActivity(ActivityBookDetail::class.java, Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B1")).setup()
        StandInApi.awaitMain { controller.get().getBookDetailInfo() != null }
        // as on a device, the running screen is paused for the new intent and resumed after it
        controller.pause().newIntent(Intent(app, ActivityBookDetail::class.java).putExtra("book_code", "B2")).resume()
        // The same activity, given the B2 intent, loads B2 and replaces the title; the wait keys
        // on the loaded book_code rather than on non-null.
        StandInApi.awaitMain { controller.get().getBookDetailInfo()?.book_code == "B2" }
        assertEquals("Sun Road", controller.get().findViewById<TextView>(R.id.tview_top_menu_title).text.toString())
    }

    @Test
    fun aRegularBookWithFreeChaptersShowsHowManyAreFree() {
        // A premium book with 10 chapters of which 3 are free is expected to show 3 in
        // tview_item_free_chapter.
        api.answer("GET", "/", """{"status":1,"book":{"book_code":"B1","subject":"Moon Road","is_premium":true,"cnt_chapter":10,"cnt_free_chapter":3}}""", "book_code" to "B1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBookDetail::class.java)
            .putExtra("book_code", "B1").putExtra("detail_tab_type", "chapter")
        val activity = Robolectric.buildActivity(ActivityBookDetail::class.java, intent).setup().get()
        // The ?. chain lets the wait keep polling while tview_item_free_chapter is not yet in the
        // hierarchy.
        StandInApi.awaitMain { activity.findViewById<TextView>(R.id.tview_item_free_chapter)?.text?.toString() == "3" }
        assertEquals("3", activity.findViewById<TextView>(R.id.tview_item_free_chapter).text.toString())
    }
}
