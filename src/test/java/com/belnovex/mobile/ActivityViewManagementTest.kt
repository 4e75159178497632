/*
 * Robolectric tests of the main-view settings screen, opened from the settings hub's row as a user
 * would. They check that a confirmed view type is stored and reported to the web page, and that
 * closing with unsaved changes asks first and stores nothing. They also check that the question
 * dialog goes away with the screen. The remaining tests check that recycled rows of three book
 * adapters show a book's heart, and that picking an e-book chapter in the history list does not
 * start the plain viewer.
 */
package com.belnovex.mobile

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.adapter.BuyInfoAdapter
import app.adapter.HistoryAdapter
import app.adapter.RentCouponAdapter
import app.model.Book2
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.bridges.WebPage
import com.belnovex.mobile.view.setting.ActivitySettingV2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityViewManagementTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Opened as a user does: the settings hub's main-view row. */
    private fun open(): ActivityViewManagement {
        // The hub is needed only to get the intent its row starts.
        val settings = Robolectric.buildActivity(ActivitySettingV2::class.java).setup().get()
        settings.findViewById<View>(R.id.llayout_setting_menu_book_list_view_management).performClick()
        return Robolectric.buildActivity(ActivityViewManagement::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    @Test
    fun theChosenViewTypeIsStoredAndToldToTheWebPage() {
        val page = WebPage()
        // Before any choice the page is told wide.
        page.belnovex.register_view_mode("""{"callback":"onView"}""")
        assertEquals("wide", page.result("onView")!!.getString("type"))
        val screen = open()
        assertTrue(texts(screen.window.decorView).containsAll(listOf("메인 뷰 관리", "확인")))

        // Choosing the list layout and confirming stores type 1 and tells the page narrow.
        screen.listLayout.performClick()
        screen.findViewById<View>(R.id.tview_view_management_confirm).performClick()
        assertEquals(1, PrefsHelper.getInt(app, "int_book_list_view_type"))
        assertEquals("narrow", page.result("onView")!!.getString("type"))
        assertTrue(screen.isFinishing)
        // A new screen opens with the stored choice already checked.
        assertTrue(open().listLayout.isChecked)
    }

    @Test
    fun closingAfterAChangeAsksFirstAndKeepsTheStoredType() {
        val screen = open()
        screen.listLayout.performClick()
        // The top-left button closes the screen. With an unconfirmed change it asks first instead
        // of finishing.
        screen.findViewById<View>(R.id.llayout_top_menu_left_button).performClick()
        assertFalse(screen.isFinishing)
        (ShadowDialog.getLatestDialog() as PopupDialog).yesButton!!.performClick()
        assertTrue(screen.isFinishing)
        // -1 means no type was stored, because the change was never confirmed.
        assertEquals(-1, PrefsHelper.getInt(app, "int_book_list_view_type"))
    }

    @Test
    fun theQuestionClosesWithTheScreen() {
        val settings = Robolectric.buildActivity(ActivitySettingV2::class.java).setup().get()
        settings.findViewById<View>(R.id.llayout_setting_menu_book_list_view_management).performClick()
        val controller = Robolectric.buildActivity(ActivityViewManagement::class.java, shadowOf(settings).nextStartedActivity).setup()
        controller.get().listLayout.performClick()
        controller.get().findViewById<View>(R.id.llayout_top_menu_left_button).performClick()
        val question = ShadowDialog.getLatestDialog() as PopupDialog
        assertTrue(question.isShowing)
        // Taking the screen down to destroy must dismiss the open question along with it.
        controller.pause().stop().destroy()
        assertFalse(question.isShowing)
    }

    @Test
    fun aRecycledBoughtBookRowShowsTheHeartOfABookThatHasOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each heart layout, after its holder is rebound from B1, which has no heart status, to
        // B2, which has one, must be visible and clickable.
        for (heart in heartsAfterRebinding(BuyInfoAdapter(activity, Any(), LoaderManager.getInstance(activity), books()), activity)) {
            assertEquals(View.VISIBLE, heart.visibility)
            assertTrue(heart.hasOnClickListeners())
        }
    }

    @Test
    fun aRecycledHistoryRowShowsTheHeartOfABookThatHasOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (heart in heartsAfterRebinding(HistoryAdapter(activity, null, LoaderManager.getInstance(activity), ArrayList<Book2?>(books())), activity)) {
            assertEquals(View.VISIBLE, heart.visibility)
            assertTrue(heart.hasOnClickListeners())
        }
    }

    @Test
    fun aRecycledRentCouponRowShowsTheHeartOfABookThatHasOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (heart in heartsAfterRebinding(RentCouponAdapter(activity, Any(), LoaderManager.getInstance(activity), "type_rent_coupon", 1, books()), activity)) {
            assertEquals(View.VISIBLE, heart.visibility)
            assertTrue(heart.hasOnClickListeners())
        }
    }

    /**
     * Runs the history-list check with compact rows, type 1.
     */
    @Test
    fun aChapterPickedForAnEbookInTheCompactHistoryListIsNotOpenedInThePlainViewer() = pickAChapterForAnEbookInTheHistoryList(1)

    /**
     * Runs the history-list check with wide rows, type 0.
     */
    @Test
    fun aChapterPickedForAnEbookInTheWideHistoryListIsNotOpenedInThePlainViewer() = pickAChapterForAnEbookInTheHistoryList(0)

    /** In the history list with rows of `viewType` (0 wide, 1 compact), picks a chapter of an e-book: the answer asks about the e-book download and starts no plain viewer. */
    private fun pickAChapterForAnEbookInTheHistoryList(viewType: Int) {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1,"chapter":{"cid":"C3"}}""")
            // PrefsHelper.putInt takes the value before the key.
            PrefsHelper.putInt(app, viewType, "int_book_list_view_type")
            val activity = open()
            // A bare list set as content, then measured and laid out at exactly 1000 by 1000, so
            // the first row exists to be tapped.
            val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
            activity.setContentView(list)
            // One e-book with 5 chapters. The POST answer names chapter C3.
            list.adapter = HistoryAdapter(activity, null, LoaderManager.getInstance(activity), arrayListOf<Book2?>(Book2.fromJson(JSONObject("""{"book_code":"B1","is_ebook":true,"history_sortno":1,"cnt_chapter":5}"""))))
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 1000)
            // Tapping the row's chapter list opens a picker dialog, and yes picks a chapter.
            list.getChildAt(0).findViewById<View>(R.id.tview_item_bookinfo_chapter_list).performClick()
            val picker = ShadowDialog.getLatestDialog() as PopupDialog
            picker.yesButton!!.performClick()
            // the e-book answer asks before downloading off Wi-Fi; the plain viewer would start instead
            val wifiQuestion = activity.getString(R.string.not_using_wifi_message)
            val asked = { ShadowDialog.getLatestDialog()?.window?.decorView?.let { wifiQuestion in texts(it) } == true }
            // Waits for either outcome, the Wi-Fi question or a started activity, so both end the
            // wait and the asserts decide.
            StandInApi.awaitMain { asked() || shadowOf(activity).peekNextStartedActivity() != null }
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(asked())
        }
    }

    /** A book without a heart status, then one with it. */
    private fun books() = arrayListOf(Book2.fromJson(JSONObject("""{"book_code":"B1"}""")), Book2.fromJson(JSONObject("""{"book_code":"B2","heart_status":"N"}""")))

    /** For each row type (0 wide, 1 compact), binds one holder to the first row, then recycles it for the second, and returns its heart layout. */
    private fun <VH : RecyclerView.ViewHolder> heartsAfterRebinding(adapter: RecyclerView.Adapter<VH>, activity: FragmentActivity) = (0..1).map { type ->
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), type)
        // Binding row 0 and then row 1 into one holder is what recycling does. B1's missing heart
        // state must not carry over to B2.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.findViewById<View>(R.id.llayout_festival_heart)
    }
}
