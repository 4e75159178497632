/*
 * Takes V3ActivityLoginCheck through an empty, a wrong and the right password, checking what each
 * shows, sends and stores, and that the right one opens V3activityInfoManagement on its first tab.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import app.util.StringHelpers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V3ActivityLoginCheckTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        StandInApi.tlsEndsAtTheStandIn()
        PrefsHelper.putString(app, "str_user_token", "token-1")
        PrefsHelper.putString(app, "str_user_member_id", "reader123")
        // Both POST answers sit on the same path; only the second is tied to a passwd pair holding
        // the encoded secret123, and the test expects wrong-one to get the status 0 reply, so the
        // screen must send the password in that encoded form.
        api.answer("POST", "/", """{"status":0,"message":"wrong password"}""")
        api.answer("POST", "/", """{"status":1,"user":{"member_id":"reader123","nickname":"Reader"}}""", "passwd" to StringHelpers.encodeForStorage("secret123"))
    }

    @After
    fun tearDown() {
        api.close()
    }

    @Test
    fun theRightPasswordOpensMemberInfoManagement() {
        val activity = Robolectric.buildActivity(V3ActivityLoginCheck::class.java, Intent(app, V3ActivityLoginCheck::class.java)).setup().get()
        val password = activity.findViewById<EditText>(R.id.etext_check_password)
        val confirm = activity.findViewById<View>(R.id.tview_check_confirm)

        // Clicking with the field empty shows enter_password and sends no request at all.
        confirm.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.enter_password).visibility)
        assertTrue(api.requests.isEmpty())

        password.setText("wrong-one")
        confirm.performClick()
        StandInApi.awaitMain { activity.findViewById<View>(R.id.do_not_match).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.do_not_match).visibility)

        password.setText("secret123")
        confirm.performClick()
        var next: Intent? = null
        StandInApi.awaitMain { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(V3activityInfoManagement::class.java.name, next!!.component!!.className)
        assertEquals(0, next!!.getIntExtra("mainTabIndex", -1))
        // The stored member id is sent encoded, as reader123 passed through encodeForStorage.
        assertEquals(listOf(StringHelpers.encodeForStorage("reader123")), api.requests.last().params()["member_id"])
        // random_string ends up as the MD5 hex of the encoded password, not of the plain text.
        assertEquals(StringHelpers.md5Hex(StringHelpers.encodeForStorage("secret123")), PrefsHelper.getString(app, "random_string"))
        // After starting the next screen the check screen finishes itself.
        assertTrue(activity.isFinishing)
    }
}
