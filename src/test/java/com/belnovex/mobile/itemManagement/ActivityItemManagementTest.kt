/*
 * Opens ActivityItemManagement on its second main tab and first sub tab with canned server
 * answers. It checks the cash charges that are listed and the query sent for them. It also checks
 * that switching sub tabs, even while a list is still loading, leaves only the new tab's rows or
 * its empty view. Each test registers answers on api before building the activity, then waits with
 * awaitMain because the rows arrive after setup returns.
 */
package com.belnovex.mobile.itemManagement

import com.belnovex.mobile.texts
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityItemManagementTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test object for each test method, so every test gets its own api, and
     * tearDown closes it.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theCashChargeTabListsTheChargesOfTheLastThreeMonths() {
        // A bare success answer for the other GET requests the screen makes; the listing answer
        // below is tied to requests carrying offset 25, which is how the assertions pick that
        // request out.
        api.answer("GET", "/", """{"status":1}""")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[
            {"good_name":"딱지 1,000장","purchase_date":"2026-12-01","paid":"신용카드","amt_price":"11000"}]}""", "offset" to "25")
        val intent = Intent(app, ActivityItemManagement::class.java).putExtra("mainTabIndex", 1).putExtra("subTabIndex", 0)
        val activity = Robolectric.buildActivity(ActivityItemManagement::class.java, intent).setup().get()
        val list = activity.findViewById<View>(R.id.review_contents)
        StandInApi.awaitMain { texts(list).isNotEmpty() }
        assertTrue(texts(list).contains("딱지 1,000장"))
        // single fails unless exactly one request carried offset 25, so the charge list is asked
        // for once; its end date must be today and its page the first.
        val request = api.requests.single { it.params()["offset"] == listOf("25") }
        assertEquals(listOf(AppUtils.getTodayDate()), request.params()["e_date"])
        assertEquals(listOf("1"), request.params()["page"])
    }

    /** The cash charge tab with one charge, and an expire-scheduled tab with no rows. */
    private fun openChargesWithNothingExpiring(): ActivityItemManagement {
        api.answer("GET", "/", """{"status":1}""")
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":1,"offset":25,"data":[
            {"good_name":"딱지 1,000장","purchase_date":"2026-12-01","paid":"신용카드","amt_price":"11000"}]}""", "offset" to "25")
        // The expire-scheduled tab's answer is tied to is_expired=N and has zero rows.
        api.answer("GET", "/", """{"status":1,"page":1,"total_cnt":0,"offset":25,"data":[]}""", "is_expired" to "N")
        val intent = Intent(app, ActivityItemManagement::class.java).putExtra("mainTabIndex", 1).putExtra("subTabIndex", 0)
        return Robolectric.buildActivity(ActivityItemManagement::class.java, intent).setup().get()
    }

    @Test
    fun aTabWithNoRowsNoLongerListsThePreviousTabsRows() {
        val activity = openChargesWithNothingExpiring()
        val list = activity.findViewById<View>(R.id.review_contents)
        StandInApi.awaitMain { texts(list).isNotEmpty() }
        // Tab index 2 is the expire-scheduled tab; the charge rows from the first tab must be gone
        // and the empty layout shown.
        activity.subTabLayout.getTabAt(2)!!.select()
        StandInApi.awaitMain { activity.emptyLayout.isShown && texts(list).isEmpty() }

        assertTrue(activity.emptyText.text.contains("소멸예정내역"))
        assertEquals(emptyList<String>(), texts(list))
    }

    @Test
    fun aTabChosenWhileAListIsLoadingShowsItsOwnRows() {
        val activity = openChargesWithNothingExpiring()
        val list = activity.findViewById<View>(R.id.review_contents)
        // Waiting until loading clears makes the click below start a fresh load, so the tab switch
        // lands while that load is still running.
        StandInApi.awaitMain { texts(list).isNotEmpty() && !activity.loading }

        // The six-month button reloads the charge list; selecting the empty tab at once checks
        // that the late charge answer does not refill the list.
        activity.month6Button.performClick()
        activity.subTabLayout.getTabAt(2)!!.select()
        StandInApi.awaitMain { activity.emptyLayout.isShown && texts(list).isEmpty() }
        assertEquals(emptyList<String>(), texts(list))
    }
}
