/*
 * Checks the event coupon screen, where a code is typed into four boxes and sent by tapping the
 * title view. A full sixteen-character code is joined into one coupon param, and the server's
 * message is shown in a PopupDialog. A code with a short box is refused on the device, and no
 * request is sent.
 */
package com.belnovex.mobile

import android.os.Looper
import android.widget.EditText
import androidx.loader.app.LoaderManager
import app.popup.PopupDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityEventCouponTest {

    /**
     * Fills the boxes in order after the setup work on the main looper has run; zip stops at the
     * shorter list, so passing fewer parts leaves the later boxes untouched.
     */
    private fun enterAndSend(vararg parts: String): ActivityEventCoupon {
        val screen = Robolectric.buildActivity(ActivityEventCoupon::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        listOf(R.id.et01, R.id.et02, R.id.et03, R.id.et04).zip(parts).forEach { (id, text) ->
            screen.findViewById<EditText>(id).setText(text)
        }
        // The title view acts as the send button.
        screen.binding.titleView.performClick()
        return screen
    }

    /**
     * Reads the text of the newest PopupDialog; the cast fails if a dialog of another type is the
     * latest.
     */
    private fun shownMessage() = (ShadowDialog.getLatestDialog() as PopupDialog).content!!.text.toString()

    @Test
    fun aSixteenCharacterCouponIsSentAndTheServersMessageShown() {
        StandInApi().use { api ->
            api.answer("POST", "/", """{"status":1,"message":"Coupon registered"}""", "coupon" to "ABCD1234EFGH5678")
            enterAndSend("ABCD", "1234", "EFGH", "5678")
            StandInApi.awaitMain { ShadowDialog.getLatestDialog() is PopupDialog }
            assertEquals(listOf("ABCD1234EFGH5678"), api.requests.single().params["coupon"])
            assertEquals("Coupon registered", shownMessage())
        }
    }

    @Test
    fun aShortCouponIsRefusedWithoutAsking() {
        StandInApi().use { api ->
            val screen = enterAndSend("ABCD", "1234", "EFG", "")
            // a coupon sent would go out on one of the screen's loaders: wait until none is still waiting for its answer
            StandInApi.awaitMain { !LoaderManager.getInstance(screen).hasRunningLoaders() }
            // No request was recorded, so the refusal happened on the device.
            assertTrue(api.requests.isEmpty())
            assertEquals(screen.getString(R.string.event_coupon_invalid_coupon), shownMessage())
        }
    }
}
