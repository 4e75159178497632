/*
 * Robolectric test of automatic login. The saved id and password strings in preferences are
 * posted, and the token and member id from the answer are stored before the screen finishes.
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
class ActivityLogInAutoTest {
    private lateinit var api: StandInApi
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        api = StandInApi()
        StandInApi.tlsEndsAtTheStandIn()
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun autoLoginLogsInAgainWithTheSavedIdAndPassword() {
        // These stored strings are expected in the request exactly as they are saved.
        PrefsHelper.putString(app, "str_login_auto_id", "cmVhZGVyMQ==")
        PrefsHelper.putString(app, "str_login_auto_pw", "c2VjcmV0")
        // The answer is keyed on member_id carrying the saved id string unchanged.
        api.answer("POST", "/", """{"status":1,"user":{"token":"tok-2","member_id":"reader1"}}""", "member_id" to "cmVhZGVyMQ==")
        val activity = Robolectric.buildActivity(ActivityLogInAuto::class.java, Intent(app, ActivityLogInAuto::class.java)).setup().get()
        // The screen finishes once the login answer is handled, so the wait ends there.
        StandInApi.awaitMain { activity.isFinishing }

        // Exactly one POST may carry the saved id, and its passwd must be the saved password
        // string.
        val login = api.requests.single { it.method == "POST" && it.params["member_id"] == listOf("cmVhZGVyMQ==") }
        assertEquals(listOf("c2VjcmV0"), login.params["passwd"])
        assertTrue(activity.isFinishing)
        // Token and member id come from the user object in the answer.
        assertEquals("tok-2", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("reader1", PrefsHelper.getString(app, "str_user_member_id"))
    }
}
