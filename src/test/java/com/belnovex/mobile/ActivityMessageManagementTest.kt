/*
 * Robolectric test of the message-receiving switch. It opens the screen the way a user gets there,
 * from the web page's my-page call through the settings hub. It checks that the server's
 * receiving_allow answer sets the switch, is saved in default shared preferences, and still shows
 * when the screen is opened again.
 */
package com.belnovex.mobile

import android.app.Application
import android.view.View
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.bridges.WebPage
import com.belnovex.mobile.view.setting.ActivitySettingV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityMessageManagementTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @After
    fun tearDown() = api.close()

    @Test
    fun theReceivingSwitchShowsWhatTheServerAnsweredWhenOpenedAgain() {
        PrefsHelper.putString(app, "str_user_token", "token-1")
        val page = WebPage()
        api = StandInApi()
        // Any GET gets an answer with receiving_allow true.
        api.answer("GET", "/", """{"status":1,"data":{"receiving_allow":true}}""")
        // open_my_page starts the settings hub. Its message-management row then starts the screen
        // under test.
        fun open(): ActivityMessageManagement {
            page.belnovex.open_my_page("""{"pageName":"","is_verify":false,"is_foreign_auth":"N"}""")
            val settings = Robolectric.buildActivity(ActivitySettingV2::class.java, page.nextStarted()).setup().get()
            settings.findViewById<View>(R.id.llayout_setting_message_management).performClick()
            return Robolectric.buildActivity(ActivityMessageManagement::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        }

        val messages = open()
        StandInApi.awaitMain { messages.binding.firstSwitch.isChecked }
        // The answer is also kept under message_user_allow in default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("message_user_allow", false))
        // The latest GET carries the stored token.
        assertEquals(listOf("token-1"), api.requests.last { it.method() == "GET" }.params()["token"])
        // A second opening must show the switch on straight away, with no wait.
        assertTrue(open().binding.firstSwitch.isChecked)
    }
}
