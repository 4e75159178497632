/*
 * Loads the grade info screen from one canned reply. It checks the member's current grade, the
 * amount needed for the next grade, the date range shown, and one benefits row for each grade_info
 * entry.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityGradeInfoTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theMembersGradeAndEachGradesBenefitsAreShown() {
        // This reply is matched only when the request carries grade_img_ver v2.
        api.answer("GET", "/", """{"status":1,"grade_member":{"grade":"gold","next_grade":"silver","next_upgrade":"platinum",
            "next_upgrade_amount":50000,"grade_available_sdate":"2026-12-01 00:00:00","grade_available_edate":"2026-12-31 23:59:59",
            "grade_calculation_sdate":"2026-09-01 00:00:00","grade_calculation_edate":"2026-11-30 23:59:59"},
            "grade_info":[{"grade":"gold","grade_condition":"3개월 10만원 이상","grade_benefits":"쿠폰 5장"},
                          {"grade":"platinum","grade_condition":"3개월 30만원 이상","grade_benefits":"쿠폰 10장"}]}""",
            "grade_img_ver" to "v2")
        val activity = Robolectric.buildActivity(ActivityGradeInfo::class.java, Intent(app, ActivityGradeInfo::class.java)).setup().get()
        val benefits = activity.findViewById<LinearLayout>(R.id.llayout_grade_benefits_contents)
        // Benefit rows are added after the reply arrives: one row for each of the two entries.
        StandInApi.awaitMain { benefits.childCount == 2 }

        // The lower-case grade "gold" is shown with a capital first letter.
        assertTrue(activity.findViewById<TextView>(R.id.tview_grade_current).text.contains("Gold"))
        // 50000 is shown with a thousands separator, as 50,000.
        assertTrue(activity.findViewById<TextView>(R.id.tview_grade_next_upgrade_amount).text.contains("50,000"))
        // Dashes in the date become dots, and the hour gets the 시 suffix while the minutes and
        // seconds are dropped.
        assertTrue(activity.findViewById<TextView>(R.id.tview_grade_available_date).text.contains("2026.12.01 00시"))
        assertEquals(2, benefits.childCount)
        // The second row holds the platinum entry's benefits, so rows keep the order of the reply.
        assertEquals("쿠폰 10장", benefits.getChildAt(1).findViewById<TextView>(R.id.tview_grade_benefits).text.toString())
    }
}
