/*
 * Binds ServiceClipboard through a Messenger and sends message 1001 with a Boolean to turn copy
 * blocking on or off. While blocking is on, a newly copied clip is replaced with the
 * viewer_notice_block_copy text. While it is off, a copied clip stays as it was.
 */
package com.belnovex.mobile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClipboardTest {
    @Test
    fun copyingWhileBlockingIsOnLeavesOnlyTheNoticeOnTheClipboard() {
        val service = Robolectric.buildService(ServiceClipboard::class.java).create().get()
        val messenger = Messenger(service.onBind(null))
        val clipboard = service.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val notice = service.getString(R.string.viewer_notice_block_copy)

        clipboard.setPrimaryClip(ClipData.newPlainText("", "free text"))
        assertEquals("free text", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Message.obtain with a null handler, what 1001 and obj true; the Messenger delivers it to
        // the service's binder.
        messenger.send(Message.obtain(null, 1001, true))
        // Idling runs the service's handler, so blocking is in effect before the next copy.
        shadowOf(Looper.getMainLooper()).idle()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "chapter text"))
        // Idling again lets the clipboard change be handled before the clip is read back.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(notice, clipboard.primaryClip!!.getItemAt(0).text.toString())

        messenger.send(Message.obtain(null, 1001, false))
        shadowOf(Looper.getMainLooper()).idle()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "chapter text"))
        // With blocking off, the copied text must survive the same idle that replaced it earlier.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("chapter text", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
