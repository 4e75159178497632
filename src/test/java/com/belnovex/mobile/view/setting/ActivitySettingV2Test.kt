/*
 * Exercises ActivitySettingV2 under Robolectric. Push switches and the do-not-disturb start time
 * are saved to the default SharedPreferences and sent as a PUT through NetBackgroundService. The
 * start-time sheet survives recreation, ten taps on the version title reveal the environment
 * picker, and without a token nothing is saved or sent. Each test starts with a token and a
 * DEVICE_UID saved and a PUT answered with status 1. The screen only queues its PUT as a service
 * intent; sendQueued runs that intent against StandInApi and returns the parameters the server
 * received.
 */
package com.belnovex.mobile.view.setting

import android.app.Application
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.booklist2.TimePickerSheet
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.google.android.gms.common.GoogleApiAvailability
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ActivitySettingV2Test.PlayServicesPresent::class])
class ActivitySettingV2Test {
    /** The device has Play services, as a phone that gets push messages does. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesPresent {
        /**
         * 0 is the success code of GoogleApiAvailability, so the screen behaves as on a device
         * with Play services.
         */
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = 0
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        // This one PUT reply, with no parameters to match, covers every setting change a test
        // sends.
        api.answer("PUT", "/", """{"status":1}""")
        PrefsHelper.putString(app, "str_user_token", "token-1")
        // commit writes at once, so the device id is in place before the activity reads it.
        app.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE).edit().putString("DEVICE_UID", "device-1").commit()
    }

    @After
    fun tearDown() = api.close()

    private fun open(): ActivitySettingV2 =
        Robolectric.buildActivity(ActivitySettingV2::class.java, Intent(app, ActivitySettingV2::class.java)).setup().get()

    /** Runs the request the screen handed to NetBackgroundService and returns what the server got. */
    private fun sendQueued(): Map<String, List<String>> {
        // Takes the oldest unread service intent, so calls must follow the order in which the
        // switches were tapped.
        val intent = shadowOf(app).nextStartedService
        // Counting first lets the wait consider only requests made after this point.
        val before = api.requests.size
        // The screen's own environment-list GET (onResume) may come in late: wait for the queued PUT itself.
        StandInApi.runServiceUntil(intent) { api.requests.drop(before).any { it.method() == "PUT" } }
        // The newest PUT is the one this call sent.
        return api.requests.last { it.method() == "PUT" }.params()
    }

    @Test
    fun pushSwitchesAndDoNotDisturbTimeAreSavedAndSentToTheServer() {
        val activity = open()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        activity.findViewById<SwitchCompat>(R.id.switch_setting_menu_favorite_subscribe).performClick()
        // The preference is already set at tap time, before any request is sent.
        assertTrue(prefs.getBoolean("cbox_subscribe_favorite", false))
        val favorite = sendQueued()
        assertEquals(listOf("on"), favorite["push_status"])
        assertEquals(listOf("token-1"), favorite["token"])

        activity.findViewById<SwitchCompat>(R.id.switch_setting_menu_etiquette_time).performClick()
        // Each toggle queues its own PUT, which is read before the next tap so the intents stay in
        // order.
        assertEquals(listOf("on"), sendQueued()["push_stop_status"])
        activity.findViewById<android.view.View>(R.id.llayout_setting_menu_etiquette_time_start).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The idle lets the fragment transaction run, after which the sheet can be found under its
        // "start" tag.
        val sheet = activity.supportFragmentManager.findFragmentByTag("start") as TimePickerSheet
        sheet.binding.timePicker.hour = 23
        sheet.binding.timePicker.minute = 30
        sheet.binding.positiveButton.performClick()

        // The time is stored, shown and sent as hours:minutes, so hour 23 and minute 30 become
        // "23:30" everywhere.
        assertEquals("23:30", prefs.getString("cbox_push_stop_start", ""))
        assertEquals("23:30", activity.findViewById<TextView>(R.id.tview_setting_menu_etiquette_time_start).text.toString())
        assertEquals(listOf("23:30"), sendQueued()["push_stop_start_time"])
    }

    @Test
    fun theStartTimeSheetKeepsItsTitleAndTimeWhenTheScreenIsRecreated() {
        // With do-not-disturb on and a saved start of 22:30, the sheet opens showing that time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cbox_push_stop", true).putString("cbox_push_stop_start", "22:30").commit()
        val controller = Robolectric.buildActivity(ActivitySettingV2::class.java, Intent(app, ActivitySettingV2::class.java)).setup()
        controller.get().findViewById<android.view.View>(R.id.llayout_setting_menu_etiquette_time_start).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Recreating destroys and rebuilds the activity, so the sheet found afterwards has been
        // restored by the fragment manager under the same tag.
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("start") as TimePickerSheet
        // Both the title and the saved 22:30, split into hour 22 and minute 30, must come back.
        assertEquals("시작", sheet.binding.titleView.text.toString())
        assertEquals(22, sheet.binding.timePicker.hour)
        assertEquals(30, sheet.binding.timePicker.minute)
    }

    @Test
    fun tenQuickTapsOnTheVersionTitleListTheEnvironmentsAndSaveTheChosenOne() {
        // a build already on a test environment fetches the list from that environment's host
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("env_setting_id", "local").putString("env_setting_api_url", api.server.baseUrl()).commit()
        // The environment list is answered on its own path. The qa entry's window runs from far
        // past to far future, so it is listed whatever the clock says.
        api.answer("GET", "/v1/environmentswitch/info.joa", """{"status":1,"data":[{"environment_id":"qa","title":"QA","env":"test",
            "belnovex_api_url":"http://qa.invalid/","belnovex_web_url":"http://qa-web.invalid/",
            "start_datetime":"2000-01-01 00:00:00","end_datetime":"2999-12-31 23:59:59"}]}""")
        // as the app's start-up does (InitialChecker.SetEnvironment) before any screen can save an environment
        com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork.customRetrofit(api.server.baseUrl())
        val activity = open()
        val version = activity.findViewById<TextView>(R.id.tview_setting_menu_version_title)
        val envButton = activity.findViewById<android.view.View>(R.id.env_setting_btn)

        // Nine taps must not fetch the list; only the tenth does.
        repeat(9) { version.performClick() }
        assertTrue(api.requests.none { it.path() == "/v1/environmentswitch/info.joa" })
        version.performClick()
        // The list arrives after its request, so the button's visibility is polled.
        StandInApi.awaitMain { envButton.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, envButton.visibility)

        envButton.performClick()
        // The popup is reached through the button's click listener, which has to be a
        // PopupShowListener.
        val popup = (shadowOf(envButton).onClickListener as app.settings.PopupShowListener).popup
        val container = popup.contentView.findViewById<android.view.ViewGroup>(R.id.env_setting_container)
        // Picks the child text view labelled with the qa entry's title.
        val qa = (0 until container.childCount).map { container.getChildAt(it) }.first { it is TextView && it.text == "QA" }
        qa.performClick()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(confirm.findViewById<TextView>(R.id.message).text.endsWith("이 환경으로 설정할까요?"))
        // second_btn is the confirming button of the dialog.
        confirm.findViewById<android.view.View>(R.id.second_btn).performClick()

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("qa", prefs.getString("env_setting_id", ""))
        assertEquals("http://qa.invalid/", prefs.getString("env_setting_api_url", ""))
        // Saving an environment also clears the stored user token.
        assertEquals("", PrefsHelper.getString(app, "str_user_token"))
    }

    @Test
    fun withoutALoginASwitchSavesAndSendsNothing() {
        // An empty token counts as logged out.
        PrefsHelper.putString(app, "str_user_token", "")
        val activity = open()
        activity.findViewById<SwitchCompat>(R.id.switch_setting_menu_favorite_subscribe).performClick()
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbox_subscribe_favorite", false))
        // null means no service was started at all.
        assertNull(shadowOf(app).nextStartedService)
    }
}
