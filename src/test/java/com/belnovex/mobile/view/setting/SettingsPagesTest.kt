/*
 * Opens ActivitySettingV2 the way the main web page does, through the belnovex bridge of WebPage,
 * and checks where its menu rows lead. Member grade opens ActivityWebView. Message settings opens
 * ActivityMessageManagement and posts its switches. Self-certification hands the page's registered
 * callback a move to the certification link. Foreign users must confirm a dialog before that move,
 * and verified members see no certification button. Each test starts with token-1 saved.
 */
package com.belnovex.mobile.view.setting

import android.app.Application
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.hybrid.bridges.WebPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi
    /**
     * The web page the settings are opened from; the tests read its started intents and callback
     * results back.
     */
    private lateinit var page: WebPage

    @Before
    fun setUp() {
        StandInApi()
        PrefsHelper.putString(app, "str_user_token", "token-1")
        page = WebPage()
        // start-up set the live hosts (empty here); point them at the stand-in, as a saved test environment does
        api = StandInApi()
    }

    @After
    fun tearDown() = api.close()

    /** My Page opened from the main web page, as its menu does. */
    private fun openSettings(): ActivitySettingV2 {
        // is_verify false and is_foreign_auth N open the settings page with no verification step.
        page.belnovex.open_my_page("""{"pageName":"","is_verify":false,"is_foreign_auth":"N"}""")
        // nextStarted gives the intent that the bridge call started.
        return Robolectric.buildActivity(ActivitySettingV2::class.java, page.nextStarted()).setup().get()
    }

    @Test
    fun memberGradeOpensTheGradePageInTheWebView() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.llayout_setting_menu_member_grade).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ActivityWebView::class.java.name, intent.component!!.className)

        val web = Robolectric.buildActivity(ActivityWebView::class.java, intent).setup().get()
        assertEquals("회원등급", web.findViewById<TextView>(R.id.tview_top_menu_title).text.toString())
        val loaded = shadowOf(web.findViewById<WebView>(R.id.wview_contents)).lastLoadedUrl
        // The grade page path, with device=aos, is url-encoded into the path parameter of the
        // bridge result url.
        assertTrue(loaded, loaded.endsWith("/bridge/result/grade?path=%2Fmypage%2Fgrade%3Fdevice%3Daos"))
    }

    @Test
    fun messageSettingsSendTheReceivingAndPreviewSwitchesToTheServer() {
        api.answer("POST", "/", """{"status":1}""")
        val settings = openSettings()
        settings.findViewById<View>(R.id.llayout_setting_message_management).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(ActivityMessageManagement::class.java.name, intent.component!!.className)
        val messages = Robolectric.buildActivity(ActivityMessageManagement::class.java, intent).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        fun posts() = api.requests.filter { it.method() == "POST" }

        // The preference is polled because it changes only after the switch's request is handled.
        messages.binding.secondSwitch.performClick()
        StandInApi.awaitMain { prefs.getBoolean("message_push_preview_allow", false) }
        assertTrue(prefs.getBoolean("message_push_preview_allow", false))
        assertEquals(listOf("1"), posts().last().params()["allow"])
        assertEquals(listOf("token-1"), posts().last().params()["token"])

        messages.binding.firstSwitch.performClick()
        // The first switch sends a second POST, which also carries allow 1.
        StandInApi.awaitMain { posts().size == 2 }
        assertEquals(listOf("1"), posts().last().params()["allow"])
    }

    @Test
    fun selfCertificationAsksTheWebPageToOpenTheCertificationLink() {
        // The callback name registered here is the one result() reads back below.
        page.belnovex.register_page_move_by_joaralink("""{"callback":"onMove"}""")
        val settings = openSettings()
        settings.findViewById<View>(R.id.tview_setting_menu_self_certification_btn).performClick()

        // Tapping the button finishes the screen as the move is handed to the page.
        assertTrue(settings.isFinishing)
        val move = page.result("onMove")!!
        assertEquals("joaralink://certification", move.getString("link"))
        assertEquals("setting", move.getJSONObject("return_page").getString("page"))
        assertTrue(move.getJSONObject("return_page").getBoolean("is_verify"))
    }

    @Test
    fun foreignUsersConfirmFirstAndVerifiedUsersSeeNoCertificationButton() {
        page.belnovex.register_page_move_by_joaralink("""{"callback":"onMove"}""")
        PrefsHelper.putString(app, "str_user_is_foreign", "Y")
        val settings = openSettings()
        settings.findViewById<View>(R.id.tview_setting_menu_self_certification_btn).performClick()
        assertFalse(settings.isFinishing)
        // Before the dialog is confirmed, no move has been sent.
        assertNull(page.result("onMove"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        assertTrue(settings.isFinishing)
        // After confirming, the return page names verify as its pageName.
        assertEquals("verify", page.result("onMove")!!.getJSONObject("return_page").getString("pageName"))

        // A verified member sees the certification button hidden entirely.
        PrefsHelper.putString(app, "str_user_is_member_verify", "Y")
        val verified = openSettings()
        assertEquals(View.GONE, verified.findViewById<View>(R.id.tview_setting_menu_self_certification_btn).visibility)
    }
}
