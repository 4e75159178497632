/*
 * Robolectric tests of the recommendation screen. The first test checks that a member is greeted
 * by nickname and that the button opens the options popup. The second test marks two books as not
 * of interest in a row and checks that exactly those two leave the list.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.booklist2.BookListFragment4
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityRecommendServiceTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun aMemberIsGreetedByNameAndOpensTheRecommendationOptions() {
        // Plain status-1 answers for any GET and POST, so the screen's calls succeed.
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/", """{"status":1}""")
        PrefsHelper.putString(app, "str_user_token", "tok")
        PrefsHelper.putString(app, "str_user_nickname", "독자")
        val activity = Robolectric.buildActivity(ActivityRecommendService::class.java, Intent(app, ActivityRecommendService::class.java)).setup().get()

        // The strapline includes the stored nickname.
        assertTrue(activity.findViewById<TextView>(R.id.tview_recommend_service_strapline).text.contains("독자"))
        assertEquals(app.getString(R.string.recommend_service_btn_option), activity.findViewById<TextView>(R.id.tview_recommend_service_button).text.toString())
        activity.findViewById<TextView>(R.id.tview_recommend_service_button).performClick()
        assertTrue(activity.popup.popupWindow.isShowing)
    }

    @Test
    fun twoBooksMarkedNotOfInterestTogetherAreTheTwoRemoved() {
        // Three books with is_delete Y. The test relies on that answer to offer the
        // not-of-interest action.
        api.answer("GET", "/", """{"status":1,"total_cnt":3,"page":1,"offset":50,"is_delete":"Y","books":[{"book_code":"B0"},{"book_code":"B1"},{"book_code":"B2"}]}""")
        api.answer("POST", "/", """{"status":1}""")
        PrefsHelper.putString(app, "str_user_token", "tok")
        val activity = Robolectric.buildActivity(ActivityRecommendService::class.java, Intent(app, ActivityRecommendService::class.java)).setup().get()
        val list = activity.supportFragmentManager.findFragmentById(R.id.container_recommend_service_list) as BookListFragment4
        StandInApi.awaitMain { list.basicAdapter?.itemCount == 3 }
        // Positions 0 and 1 are marked back to back, each confirmed at once. Only B2 may be left,
        // so the second mark must hit B1, not whichever row moved into position 1.
        for (i in 0..1) {
            list.basicAdapter.positionListener.onPositionSelected(i)
            (ShadowDialog.getLatestDialog() as PopupDialog).yesButton!!.performClick()
        }
        StandInApi.awaitMain { list.basicAdapter.itemCount == 1 }
        assertEquals(listOf("B2"), list.basicAdapter.items.map { it.bookCode })
    }
}
