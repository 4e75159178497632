/*
 * Tests the Firebase messaging service by calling onMessageReceived and onNewToken directly on one
 * created service. It then checks the notifications posted to the notification manager, the rows
 * ActivityFCMList.readRows returns, stored preferences, and the requests the api recorded. All
 * notifications are cancelled before each test, so shown counts only that test's posts.
 */
package com.belnovex.mobile.firebase

import android.app.Application
import android.app.Notification
import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.analytics.NotificationHelper
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityFCMList
import com.belnovex.mobile.ActivityLogInAuto
import com.belnovex.mobile.StandInApi
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BelnovexFirebaseMessagingServiceTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own created
     * service.
     */
    private val service = Robolectric.buildService(BelnovexFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so every read returns the notifications posted up to that moment.
     */
    private val shown get() = shadowOf(NotificationHelper.getNotificationManager(app)).allNotifications

    @Before
    fun clearShown() = NotificationHelper.getNotificationManager(app).cancelAll()

    /**
     * Builds a data-only message of type text; the body is "body of " plus the title, which the
     * first test checks against the notification text.
     */
    private fun push(id: String, channel: String, title: String) = RemoteMessage(
        mapOf("id" to id, "type" to "text", "channel_id" to channel, "title" to title, "message" to "body of $title")
    )

    @Test
    fun aReceivedPushIsShownAsANotificationAndStoredForTheAlarmCenter() {
        // The cbox_notification preference is turned on and committed before the push arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cbox_notification", true).commit()
        service.onMessageReceived(push("p-1", "notice_event", "Event opens"))

        assertEquals(1, shown.size)
        assertEquals("Event opens", shown[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals("body of Event opens", shown[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The pushed row is found by its id and kept with its title, and a new row starts with
        // fcmChecked N.
        val rows = ActivityFCMList.readRows(app).filter { it.id == "p-1" }
        assertEquals(listOf("Event opens"), rows.map { it.title })
        assertEquals("N", rows[0].fcmChecked)
    }

    @Test
    fun aNewTokenIsSavedAndRegisteredWithTheServer() {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1}""")
            service.onNewToken("token-abc")
            // Registration runs off the calling thread, so the test waits until a request is
            // recorded. The token goes as deviceuid in a POST and is also saved under
            // str_fcm_regid.
            StandInApi.awaitMain { api.requests.isNotEmpty() }
            assertEquals(listOf("token-abc"), api.requests.single().params["deviceuid"])
            assertEquals("POST", api.requests.single().method)
            assertEquals("token-abc", PrefsHelper.getString(app, "str_fcm_regid"))
        }
    }

    @Test
    fun aSwitchedOffChannelIsStoredButNotShownAndARepeatedPushIdReplacesItsRow() {
        // A favorite_alerts push posts nothing here but is still stored, as the last assertion
        // shows.
        service.onMessageReceived(push("p-2", "favorite_alerts", "Favorite updated"))
        assertEquals(0, shown.size)
        service.onMessageReceived(push("p-2", "notice_event", "Favorite updated again"))
        service.onMessageReceived(push("12", "notice_event", "Plain"))
        service.onMessageReceived(push("12", "notice_event", "Plain"))
        // Rows come back newest first. The second p-2 push leaves one p-2 row with the later
        // title, while both pushes with id 12 stay as separate rows.
        assertEquals(listOf("Plain", "Plain", "Favorite updated again"), ActivityFCMList.readRows(app).filter { it.id == "p-2" || it.id == "12" }.map { it.title })
    }

    @Test
    fun aLoginAfterANewTokenIsRegisteredLinksTheDeviceToTheMember() {
        StandInApi().use { api ->
            StandInApi.tlsEndsAtTheStandIn()
            api.answer("POST", "/", """{"status":1,"user":{"token":"tok-2","member_id":"reader1"}}""")
            service.onNewToken("token-abc")
            // Waits for the first registration to finish, marked by bool_device_register_insert
            // turning true.
            StandInApi.awaitMain { PrefsHelper.getBoolean(app, "bool_device_register_insert") }

            // Saved auto-login credentials let ActivityLogInAuto log in without input and finish.
            PrefsHelper.putString(app, "str_login_auto_id", "cmVhZGVyMQ==")
            PrefsHelper.putString(app, "str_login_auto_pw", "c2VjcmV0")
            val login = Robolectric.buildActivity(ActivityLogInAuto::class.java, Intent(app, ActivityLogInAuto::class.java)).setup().get()
            StandInApi.awaitMain { login.isFinishing }
            // Collects every service the app started. Only those whose result_process_code extra
            // is 10001 are run, until a PUT request is recorded.
            val started = generateSequence { shadowOf(app).nextStartedService }.toList()
            StandInApi.runServiceUntil(*started.filter { it.getIntExtra("result_process_code", 0) == 10001 }.toTypedArray()) {
                api.requests.any { it.method == "PUT" }
            }

            // Exactly one PUT is expected, carrying the earlier device token and the tok-2 token
            // from the login answer.
            val register = api.requests.single { it.method == "PUT" }
            assertEquals(listOf("token-abc"), register.params["deviceuid"])
            assertEquals(listOf("tok-2"), register.params["token"])
        }
    }
}
