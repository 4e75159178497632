/*
 * Checks, under Robolectric, that a received push is stored and listed in the alarm screen that
 * the web page opens through its JavaScript bridge. A push is first passed straight to the
 * messaging service's onMessageReceived. Next, HybridActivity's web view bridge is asked to open
 * the alarm center, and the intent it starts is used to build ActivityFCMList. Tapping the first
 * row must start HybridActivity with the push's link and mark that push as checked.
 */
package com.belnovex.mobile.hybrid.bridges

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.ActivityFCMList
import com.belnovex.mobile.R
import com.belnovex.mobile.firebase.BelnovexFirebaseMessagingService
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BelnovexOpenAlarmCenterPageTest {

    @Test
    fun theWebPageOpensTheAlarmCenterWhichListsTheReceivedPushesAndOpensOneOnTap() {
        // The service is created but never bound, and onMessageReceived is called directly so the
        // push is stored before the list screen reads its rows; the row checks below rely on this
        // order.
        Robolectric.buildService(BelnovexFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage(mapOf("id" to "p-7", "type" to "text", "title" to "New chapter",
                "message" to "Chapter 3 is out", "scheme" to "joaralink://book/7"))
        )
        val hybrid = Robolectric.buildActivity(HybridActivity::class.java).create().get()
        // The bridge is taken from the web view's shadow under the name the page uses, so the call
        // reaches the same object that JavaScript would.
        val page = shadowOf(hybrid.findViewById<WebView>(R.id.webview)).getJavascriptInterface("belnovex") as JavaInterfaceBelnovex
        page.open_alarm_center_page("{}")
        val started = shadowOf(hybrid).nextStartedActivity
        assertEquals(ActivityFCMList::class.java.name, started.component!!.className)

        // Building the list screen from the captured intent hands it any extras the bridge set.
        val center = Robolectric.buildActivity(ActivityFCMList::class.java, started).setup().get()
        val list = center.findViewById<RecyclerView>(R.id.review_fcm_list)
        // Robolectric does not lay out views by itself; without this measure and layout the
        // RecyclerView has no children and getChildAt(0) returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals("New chapter", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Chapter 3 is out", row.findViewById<TextView>(R.id.message).text.toString())

        row.performClick()
        val opened = shadowOf(center).nextStartedActivity
        assertEquals(HybridActivity::class.java.name, opened.component!!.className)
        assertEquals("joaralink://book/7", opened.getStringExtra("joaralink"))
        // readRows reads the stored pushes back; fcmChecked turning to Y shows that the tap also
        // recorded the push as read.
        assertEquals("Y", ActivityFCMList.readRows(center)[0].fcmChecked)
    }
}
