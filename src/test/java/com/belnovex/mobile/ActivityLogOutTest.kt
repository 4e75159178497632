/*
 * Robolectric test of logging out. The screen sends the stored token to the server in a GET, then
 * clears the user's token, nickname and auto-login id from preferences and finishes.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityLogOutTest {
    private lateinit var api: StandInApi
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        api = StandInApi()
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun logOutTellsTheServerAndClearsTheUserAndAutoLogin() {
        PrefsHelper.putString(app, "str_user_token", "tok-3")
        PrefsHelper.putString(app, "str_user_nickname", "Reader")
        PrefsHelper.putString(app, "str_login_auto_id", "cmVhZGVyMQ==")
        // The answer is keyed on the stored token.
        api.answer("GET", "/", """{"status":1}""", "token" to "tok-3")
        val activity = Robolectric.buildActivity(ActivityLogOut::class.java, Intent(app, ActivityLogOut::class.java)).setup().get()
        StandInApi.awaitMain { activity.isFinishing }

        // The GET must carry the stored token and a log parameter, with any value.
        assertTrue(api.requests.any { it.method == "GET" && it.params["token"] == listOf("tok-3") && it.params.containsKey("log") })
        assertTrue(activity.isFinishing)
        // Cleared values read back as empty strings. The auto-login id is cleared too, so no saved
        // id is left for automatic login.
        assertEquals("", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("", PrefsHelper.getString(app, "str_user_nickname"))
        assertEquals("", PrefsHelper.getString(app, "str_login_auto_id"))
    }
}
