/*
 * Tests the debug overlay service by binding to it and sending Messages through the Messenger
 * built from onBind. A message with what 11 carries a "||"-separated string: URL, request params,
 * status code and response body. A message with what 0 clears the log. Handling runs on the main
 * looper, so each test idles it before reading the overlay's views or logText.
 */
package com.belnovex.mobile.debug

import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.TextView
import com.belnovex.mobile.ActivityFCMList
import com.belnovex.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ServiceDebugViewTest {

    @Test
    fun theOverlayShowsEachHttpLogSentThroughTheBoundMessenger() {
        // Overlay permission is on before the service is created here. The second test covers the
        // opposite order.
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(ActivityFCMList::class.java).setup()
        val controller = Robolectric.buildService(ServiceDebugView::class.java).create()
        val service = controller.get()
        val messenger = Messenger(service.onBind(null))

        messenger.send(Message.obtain(null, 11, "https://api.test/a.joa||page=1||200||{\"status\":1}"))
        messenger.send(Message.obtain(null, 11, "https://api.test/b.joa||page=2||200||{}"))
        shadowOf(Looper.getMainLooper()).idle()

        // Each logged URL takes its own line in the title view, in the order the messages arrived.
        assertEquals("https://api.test/a.joa\nhttps://api.test/b.joa", service.debugLayout.findViewById<TextView>(R.id.tview_debug_title).text.toString())
        val log = service.debugLayout.findViewById<TextView>(R.id.tview_debug_content).text.toString()
        // The content view uses labelled lines built from the params and response fields of each
        // message.
        assertTrue(log.contains("- Request Param : page=1") && log.contains("- Response Result : {}"))

        // Clicking the title expands the content section.
        service.debugLayout.findViewById<View>(R.id.tview_debug_title).performClick()
        assertEquals(View.VISIBLE, service.debugLayout.findViewById<View>(R.id.llayout_debug_content).visibility)

        // what 0 empties the content text.
        messenger.send(Message.obtain(null, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", service.debugLayout.findViewById<TextView>(R.id.tview_debug_content).text.toString())
    }

    @Test
    fun aLogThatArrivesAfterOverlayPermissionIsGrantedLateIsDroppedWithoutACrash() {
        // Permission is off when create runs and is only turned on afterwards. The later log must
        // then be dropped, leaving logText empty, instead of crashing.
        ShadowSettings.setCanDrawOverlays(false)
        val service = Robolectric.buildService(ServiceDebugView::class.java).create().get()
        ShadowSettings.setCanDrawOverlays(true)

        Messenger(service.onBind(null)).send(Message.obtain(null, 11, "https://api.test/a.joa||page=1||200||{}"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", service.logText)
    }
}
