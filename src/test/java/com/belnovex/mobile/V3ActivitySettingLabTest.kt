/*
 * Follows the reader settings from a WebPage bridge into V3ActivitySettingLab by way of
 * ActivitySettingV2, then checks that each lab control writes its preference and sends the result
 * to the callback the page named.
 */
package com.belnovex.mobile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.bridges.WebPage
import com.belnovex.mobile.view.setting.ActivitySettingV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V3ActivitySettingLabTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun labSwitchesDarkModeAndBookPreviewForTheWebPage() {
        StandInApi()
        // With reader_setting_ui_mode at 0 the lab opens with radioTwo checked; choosing
        // radioThree stores 2 and reports off to onDark.
        PrefsHelper.putInt(app, 0, "reader_setting_ui_mode")
        val page = WebPage()
        // the main page registers for both settings, then opens My Page
        page.belnovex.register_dark_mode("""{"callback":"onDark"}""")
        page.belnovex.register_book_preview_mode("""{"callback":"onPreview"}""")
        page.belnovex.open_my_page("""{"pageName":"","is_verify":false,"is_foreign_auth":"N"}""")
        // ActivitySettingV2 is built from the intent open_my_page started on the page, and the lab
        // from the intent the settings screen starts on the click.
        val settings = Robolectric.buildActivity(ActivitySettingV2::class.java, page.nextStarted()).setup().get()
        settings.findViewById<android.view.View>(R.id.setting_lab).performClick()
        val lab = Robolectric.buildActivity(V3ActivitySettingLab::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(lab.binding.radioTwo.isChecked)
        // No book preview value is stored beforehand, yet the switch starts checked.
        assertTrue(lab.binding.saveKeywordSwitch.isChecked)

        // "system" (the Robolectric device is in day mode; a real switch to night recreates every screen)
        lab.binding.radioThree.performClick()
        assertEquals(2, PrefsHelper.getInt(app, "reader_setting_ui_mode"))
        assertEquals("off", page.result("onDark")!!.getString("type"))
        assertFalse(lab.binding.radioTwo.isChecked)

        lab.binding.saveKeywordSwitch.performClick()
        // One click turns the switch off, which stores false and sends off to onPreview.
        assertFalse(PrefsHelper.getBooleanOrTrue(app, "reader_setting_book_preview"))
        assertEquals("off", page.result("onPreview")!!.getString("type"))
    }
}
