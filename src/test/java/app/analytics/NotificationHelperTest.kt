/*
 * Robolectric tests that follow an FCM data message all the way to a tapped notification. Each
 * case feeds a RemoteMessage to a freshly created BelnovexFirebaseMessagingService, reads the
 * posted notification from the shadow NotificationManager, and follows its content intent. A push
 * with a scheme opens HybridActivity, and one without a scheme goes to
 * NotificationClickBroadcastReceiver. The read state is checked in the ActivityFCMList rows, and
 * the open report in the push_id param of requests recorded by StandInApi.
 */
package app.analytics

import android.Manifest
import android.app.Application
import android.app.Notification
import android.os.Looper
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityFCMList
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.firebase.BelnovexFirebaseMessagingService
import com.belnovex.mobile.firebase.NotificationClickBroadcastReceiver
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import com.belnovex.mobile.net.NetBackgroundService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        NotificationHelper.getNotificationManager(app).cancelAll()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
    }

    /**
     * The extra pairs come last in mapOf, so a pair that uses the key type, title or message
     * replaces the fixed value.
     */
    private fun received(vararg data: Pair<String, String>): Notification {
        Robolectric.buildService(BelnovexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("type" to "text", "title" to "Sale", "message" to "Today only", *data)))
        // Because setUp calls cancelAll, notifications from earlier tests are gone, and last() is
        // the one this message just posted.
        return shadowOf(NotificationHelper.getNotificationManager(app)).allNotifications.last()
    }

    /**
     * first throws if the push was never saved as a row, so a missing row fails the test instead
     * of reading as unread.
     */
    private fun checked(pushId: String) = ActivityFCMList.readRows(app).first { it.id == pushId }.fcmChecked

    /** Runs the NetBackgroundService requests the app started, as the system would, and returns the reported push ids. */
    private fun reportedPushIds(api: StandInApi): List<String>? {
        // Drains every started service intent until nextStartedService returns null, and keeps
        // only the NetBackgroundService ones.
        val requests = mutableListOf<android.content.Intent>()
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            if (started.component?.className == NetBackgroundService::class.java.name) requests += started
        }
        // Runs the collected intents until some recorded request carries push_id. It then returns
        // that first request's push_id values, or null if no such request came.
        StandInApi.runServiceUntil(*requests.toTypedArray()) { api.requests.any { it.params.containsKey("push_id") } }
        return api.requests.firstOrNull { it.params.containsKey("push_id") }?.params?.get("push_id")
    }

    @Test
    fun tappingAPushWithALinkOpensTheWebHomeWhichHandsTheLinkToThePage() {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1}""")
            // the saved environment the start-up checks apply, pointing at the stand-in
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("env_setting_id", "local")
                .putString("env_setting_env", "dev").putString("env_setting_api_url", api.server.baseUrl())
                .putString("env_setting_web_url", api.server.baseUrl() + "web/")
                .putString("env_setting_start_datetime", "2000-01-01 00:00:00")
                .putString("env_setting_end_datetime", "2999-12-31 23:59:59").commit()
            // The contentIntent is a PendingIntent, and its saved intent is what a tap would fire.
            val tap = shadowOf(received("id" to "p-30", "scheme" to "joaralink://event?event_id=3").contentIntent).savedIntent
            assertEquals(HybridActivity::class.java.name, tap.component!!.className)

            // HybridActivity is started with that same intent, and the page side then calls
            // register_push_data with a callback name. Idling the main looper lets the queued load
            // run before lastLoadedUrl is read.
            val hybrid = Robolectric.buildActivity(HybridActivity::class.java, tap).setup().get()
            val web = hybrid.findViewById<WebView>(R.id.webview)
            (shadowOf(web).getJavascriptInterface("belnovex") as JavaInterfaceBelnovex).register_push_data("""{"callback":"onPush"}""")
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shadowOf(web).lastLoadedUrl.contains(""""link":"joaralink://event?event_id=3""""))
            // Opening through HybridActivity also marks the row Y and reports p-30 once.
            assertEquals("Y", checked("p-30"))
            assertEquals(listOf("p-30"), reportedPushIds(api))
        }
    }

    @Test
    fun tappingAPushWithoutALinkMarksItReadAndReportsTheOpen() {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1}""")
            // Without a scheme the tap is a broadcast, and the row stays N until the receiver
            // runs.
            val tap = shadowOf(received("id" to "p-31").contentIntent)
            assertTrue(tap.isBroadcastIntent)
            assertEquals("N", checked("p-31"))
            // onReceive gets the saved intent directly, as a delivered broadcast would.
            NotificationClickBroadcastReceiver().onReceive(app, tap.savedIntent)
            assertEquals("Y", checked("p-31"))
            assertEquals(listOf("p-31"), reportedPushIds(api))
        }
    }

    @Test
    fun aPicturePushWhosePictureIsMissingIsStillShownWithItsText() {
        StandInApi().use { api ->
            val shown = shadowOf(NotificationHelper.getNotificationManager(app))
            // No answer is registered for missing.png. The test expects the notification to be
            // posted anyway, with its message text, and single() checks that exactly one was
            // posted.
            Robolectric.buildService(BelnovexFirebaseMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage(mapOf("id" to "p-32", "type" to "picture", "title" to "Sale",
                    "message" to "Today only", "img_url" to api.server.baseUrl() + "missing.png")))
            StandInApi.awaitMain { shown.allNotifications.isNotEmpty() }
            assertEquals("Today only", shown.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        }
    }
}
