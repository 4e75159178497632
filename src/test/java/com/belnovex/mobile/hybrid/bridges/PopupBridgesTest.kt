/*
 * Checks the bridge calls for popups and page hooks: the exit popup, web alerts, confirms and
 * toasts, and the callbacks a page registers for back presses, preview close, display modes, link
 * moves, reloads and push clicks. Each test goes through a WebPage. page.result gives the object
 * last sent to a named callback, or null when none was sent. Dialogs are posted to the main
 * looper, so tests idle the page before fetching the latest dialog. setUp creates a fresh
 * StandInApi and calls forgetPreviousTest before building the page.
 */
package com.belnovex.mobile.hybrid.bridges

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PopupBridgesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi
    private lateinit var page: WebPage

    @Before
    fun setUp() {
        api = StandInApi()
        // Called after the new server is made and before WebPage is built, so the page does not
        // start with anything an earlier test left.
        com.belnovex.mobile.StandInApi.forgetPreviousTest()
        page = WebPage()
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun theExitPopupClosesTheAppAndPushStateRefreshesPushSettings() {
        // With title and message empty, the popup shows the app's own exit notice, which is
        // checked below.
        page.belnovex.open_android_finish_popup("""{"title":"","message":"","button0":"","button1":""}""")
        page.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.main_notice_finish), dialog.findViewById<TextView>(R.id.message).text.toString())
        // while the popup is up, the back key is not handed to the page
        page.belnovex.register_android_backkey_event("""{"callback":"onBack"}""")
        page.activity.onBackPressed()
        // No back callback was sent while the dialog was showing.
        assertNull(page.result("onBack"))
        // The second button ends the activity.
        dialog.findViewById<View>(R.id.second_btn).performClick()
        page.idle()
        assertTrue(page.activity.isFinishing)

        // A title of push_state also makes the call fetch push settings; payment_push_status true
        // turns on cbox_payment in the default preferences.
        api.answer("GET", "/v1/push/setting.joa", """{"status":1,"data":{"payment_push_status":true}}""")
        page.belnovex.open_android_finish_popup("""{"title":"push_state","message":"","button0":"","button1":""}""")
        StandInApi.awaitMain { PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbox_payment", false) }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbox_payment", false))
    }

    @Test
    fun webAlertsConfirmsAndToastsAnswerTheirCallbacks() {
        // button0 is the positive button and button1 the negative one; the callback gets code 0
        // with button0's text, or code 1.
        page.belnovex.podty_popup_alert("""{"callback":"onAlert","title":"T","message":"M","button0":"Yes","button1":"No"}""")
        page.idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("M", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The result is read right after the click with no idle, so the callback is sent by the
        // click itself.
        var result = page.result("onAlert")!!
        assertEquals(0, result.getInt("code"))
        assertEquals("Yes", result.getString("message"))

        page.belnovex.podty_popup_alert("""{"callback":"onAlert2","title":"T","message":"M","button0":"Yes","button1":"No"}""")
        page.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(1, page.result("onAlert2")!!.getInt("code"))

        // A confirm has only button0, and pressing it answers code 0.
        page.belnovex.podty_popup_confirm("""{"callback":"onConfirm","title":"T","message":"Sure?","button0":"OK"}""")
        page.idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(0, page.result("onConfirm")!!.getInt("code"))

        // The toast is shown and its callback answered at once, without idling.
        page.belnovex.BelnovexToastShow("""{"callback":"onToast","message":"Saved"}""")
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(0, page.result("onToast")!!.getInt("code"))
    }

    @Test
    fun registeredPageHooksHearTheBackKeyPreviewCloseAndModes() {
        page.belnovex.register_android_backkey_event("""{"callback":"onBack"}""")
        // With only the back callback registered, a back press goes to the page.
        page.activity.onBackPressed()
        assertTrue(page.result("onBack") != null)

        page.belnovex.register_android_preview_close("""{"callback":"onPreviewClose"}""")
        // While a preview is marked open, back goes to the preview-close callback and clears
        // isPreviewOpened.
        page.belnovex.preview_opened("""{"is_opened":true}""")
        page.activity.onBackPressed()
        assertTrue(page.result("onPreviewClose") != null)
        assertFalse(page.activity.isPreviewOpened)

        page.belnovex.register_android_back_pressed("""{"callback":"onBackOnce"}""")
        // After callback_android_back_pressed, the next back press is sent to onBackOnce.
        page.belnovex.callback_android_back_pressed("{}")
        page.activity.onBackPressed()
        assertTrue(page.result("onBackOnce") != null)

        // putInt takes the value before the key; ui mode 1 is reported as dark mode on, and list
        // view type 1 as narrow.
        PrefsHelper.putInt(app, 1, "reader_setting_ui_mode")
        page.belnovex.register_dark_mode("""{"callback":"onDark"}""")
        assertEquals("on", page.result("onDark")!!.getString("type"))

        PrefsHelper.putInt(app, 1, "int_book_list_view_type")
        page.belnovex.register_view_mode("""{"callback":"onView"}""")
        assertEquals("narrow", page.result("onView")!!.getString("type"))

        // Without isClosePreview the mode is reported on; with it the mode is reported off and
        // reader_setting_book_preview is saved as false.
        page.belnovex.register_book_preview_mode("""{"callback":"onPreview"}""")
        assertEquals("on", page.result("onPreview")!!.getString("type"))
        page.belnovex.register_book_preview_mode("""{"callback":"onPreview","isClosePreview":true}""")
        assertEquals("off", page.result("onPreview")!!.getString("type"))
        assertFalse(PrefsHelper.getBooleanOrTrue(app, "reader_setting_book_preview"))

        page.belnovex.register_page_move_by_joaralink("""{"callback":"onMove"}""")
        // The static helper sends the registered page a link for book 123, in the book?book_code=
        // form.
        BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL, "123")
        assertEquals("joaralink://book?book_code=123", page.result("onMove")!!.getString("link"))

        page.belnovex.register_page_reload("""{"callback":"onReload"}""")
        // doPageReload sends the registered reload callback.
        BelnovexRegisterPageReload.doPageReload()
        assertTrue(page.result("onReload") != null)

        page.belnovex.register_push_data("""{"callback":"onPush"}""")
        // A clicked push forwards its link to the page and sets start_from_push.
        BelnovexRegisterPushData.onClicked("joaralink://viewer?cid=7", android.content.Intent())
        assertEquals("joaralink://viewer?cid=7", page.result("onPush")!!.getString("link"))
        assertTrue(PrefsHelper.getBoolean(app, "start_from_push"))
    }

    @Test
    fun inappSubscribeInfoRecordsWhenTheRestorePopupWasShown() {
        // With isOpened true, the call only records when the restore popup was shown and sends no
        // callback.
        page.belnovex.inapp_subscribe_info("""{"callback":"onSub","isOpened":true}""")
        assertTrue(PrefsHelper.getString(app, "str_google_inapp_subscribe_restore_popup_time").isNotEmpty())
        assertNull(page.result("onSub"))
    }

    @Test
    fun inappSubscribeInfoTellsThePageThatNoSubscriptionIsToRestore() {
        // With a saved time and isOpened false, the page is told there is nothing to restore:
        // purchaseInfo is empty and the saved time comes back.
        PrefsHelper.putString(app, "str_google_inapp_subscribe_restore_popup_time", "1700000000000")
        page.belnovex.inapp_subscribe_info("""{"callback":"onSub","isOpened":false}""")
        var result: org.json.JSONObject? = null
        // The answer is sent asynchronously, so the test polls for it.
        StandInApi.awaitMain { result = page.result("onSub"); result != null }
        assertEquals("", result!!.getString("purchaseInfo"))
        assertEquals("1700000000000", result!!.getString("popupOpenTime"))
    }

    @Test
    fun webAlertsAndConfirmsClosedWithTheBackKeyStillAnswerTheirCallbacks() {
        page.belnovex.podty_popup_alert("""{"callback":"onAlert","title":"T","message":"M","button0":"Yes","button1":"No"}""")
        page.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).onBackPressed()
        assertEquals(1, page.result("onAlert")!!.getInt("code"))

        page.belnovex.podty_popup_confirm("""{"callback":"onConfirm","title":"T","message":"Sure?","button0":"OK"}""")
        page.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).onBackPressed()
        assertEquals(0, page.result("onConfirm")!!.getInt("code"))
    }
}
