/*
 * Checks the offerwall screen and the free cash screen that forwards to it, with no network
 * replies. A stored member number decides the outcome: with one, the offerwall is placed in the
 * panel; without one, a login notice is shown and closes the screen.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityEltetecTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    @Test
    fun aMemberSeesTheOfferwallInThePanel() {
        // The member number is stored before launch because the screen reads it during setup and
        // hands it to the offerwall as userInfo.
        PrefsHelper.putString(app, "str_user_member_no", "12345")
        val activity = Robolectric.buildActivity(ActivityEltetec::class.java, Intent(app, ActivityEltetec::class.java)).setup().get()
        assertEquals("딱지 무료충전소", activity.findViewById<TextView>(R.id.tview_top_menu_title).text.toString())
        // Exactly one child means the offerwall view was added to the panel once.
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.llyout_eltetec).childCount)
        assertEquals("12345", com.eltetec.offerwall.EltetecOfferwall.getInstance().userInfo)
        // A null latest dialog means no login notice was shown.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun withoutAMemberNumberTheLoginNoticeIsShownAndClosesTheScreen() {
        val activity = Robolectric.buildActivity(ActivityEltetec::class.java, Intent(app, ActivityEltetec::class.java)).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.login_notice_not_2), dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.llyout_eltetec).childCount)
        // Tapping the notice's first button must finish the screen.
        dialog.findViewById<android.view.View>(R.id.first_btn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFreeCashScreenOpensTheOfferwallAndLeavesNoScreenOfItsOwnBehind() {
        val freeCash = Robolectric.buildActivity(ActivityFreeCash::class.java, Intent(app, ActivityFreeCash::class.java)).setup().get()
        // During setup, the free cash screen starts the offerwall screen and finishes itself.
        assertEquals(ActivityEltetec::class.java.name, org.robolectric.Shadows.shadowOf(freeCash).nextStartedActivity.component!!.className)
        assertTrue(freeCash.isFinishing)
    }
}
