/*
 * Drives the blocked-members settings screen with scripted StandInApi answers: the list loads
 * using the stored login token, a row's detail view opens a confirm dialog, and confirming sends
 * the unblock request and leaves the empty view showing. setUp stores the token before any
 * activity is built, because the first list request must already carry it.
 */
package com.belnovex.mobile.view.setting.blockuser

import android.app.Application
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityBlockUsersTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        PrefsHelper.putString(app, "str_user_token", "token-1")
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun blockedMembersAreListedAndCanBeUnblocked() {
        // The page 1 answer holds one member and the page 2 answer holds none, so the list ends
        // with exactly one row.
        api.answer("GET", "/", """{"status":1,"data":[{"member_id":"m1","nickname":"Bad One","block_date":"2026-01-02"}]}""", "page" to "1")
        api.answer("GET", "/", """{"status":1,"data":[]}""", "page" to "2")
        api.answer("POST", "/", """{"status":1,"toast_message":"unblocked"}""")
        val activity = Robolectric.buildActivity(ActivityBlockUsers::class.java).setup().get()
        StandInApi.awaitMain { activity.adapter.itemCount == 1 }
        // The first recorded request is the page 1 list load, and its token is the prefs value
        // stored in setUp.
        assertEquals(listOf("token-1"), api.requests.first().params()["token"])

        val list = activity.binding.recyclerView
        // Idling lets the RecyclerView lay out its rows; without this,
        // findViewHolderForAdapterPosition may find no holder for position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = list.findViewHolderForAdapterPosition(0) as RuleMap.ViewHolder
        assertEquals("Bad One", row.binding.titleView.text.toString())
        row.binding.detailView.performClick()
        // The dialog's second button confirms the unblock.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()

        // After the unblock the list is empty, the POST names member m1, and the empty view is
        // visible.
        StandInApi.awaitMain { activity.adapter.itemCount == 0 }
        assertEquals(listOf("m1"), api.requests.first { it.method() == "POST" }.params()["block_member_id"])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
    }
}
