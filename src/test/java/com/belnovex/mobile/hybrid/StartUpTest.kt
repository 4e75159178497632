/*
 * Tests what HybridActivity does at launch: the URL its WebView loads, the api host ServerConfig
 * holds, the version-migration preferences, the notification-consent choice handled by
 * InitialChecker, and the tutorial fragment. setUp gives each test a fresh ApiStandInServer on a
 * temp directory. It also grants READ_MEDIA_IMAGES and stores "1.0" as the agreement's last shown
 * version; the consent test clears that value to bring the prompt back.
 */
package com.belnovex.mobile.hybrid

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.R
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiStandInServer

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    private lateinit var server: ApiStandInServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and baseUrl gives the address the tests store
        // and compare.
        server = ApiStandInServer(Files.createTempDirectory("answers"), 0)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
    }

    @After
    fun tearDown() = server.close()

    /**
     * Saves one environment with the given id, env dev, the server's base URL as api URL and base
     * URL plus "web/" as web URL. The validity window is stored as two "yyyy-MM-dd HH:mm:ss"
     * strings.
     */
    private fun saveEnvironment(id: String, start: String, end: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("env_setting_id", id)
            .putString("env_setting_env", "dev")
            .putString("env_setting_api_url", server.baseUrl())
            .putString("env_setting_web_url", server.baseUrl() + "web/")
            .putString("env_setting_start_datetime", start)
            .putString("env_setting_end_datetime", end)
            .commit()
    }

    /**
     * setup takes the activity through create, start and resume. Idling the main looper lets
     * posted startup work finish before the WebView's last loaded URL is read; the result is null
     * if nothing was loaded.
     */
    private fun startAndGetLoadedUrl(): String? {
        val activity = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    @Test
    fun theLauncherRunsTheChecksAndLoadsTheSavedEnvironmentsWebPage() {
        // A local environment whose window runs from 2000 to 2999 is applied: its web URL loads
        // and api_host becomes the server URL.
        saveEnvironment("local", "2000-01-01 00:00:00", "2999-12-31 23:59:59")
        assertEquals(server.baseUrl() + "web/", startAndGetLoadedUrl())
        assertEquals(server.baseUrl(), ServerConfig.getString("api_host"))
    }

    @Test
    fun aReleaseOrExpiredEnvironmentIsNotApplied() {
        // The id release is refused even though its window is valid.
        saveEnvironment("release", "2000-01-01 00:00:00", "2999-12-31 23:59:59")
        assertTrue(startAndGetLoadedUrl() != server.baseUrl() + "web/")
        assertTrue(ServerConfig.getString("api_host") != server.baseUrl())
        // A local environment whose window ended in 2001 is refused too.
        saveEnvironment("local", "2000-01-01 00:00:00", "2001-01-01 00:00:00")
        assertTrue(startAndGetLoadedUrl() != server.baseUrl() + "web/")
        assertTrue(ServerConfig.getString("api_host") != server.baseUrl())
    }

    @Test
    fun theVersionMigrationStoresTheVersionAndSetsTheOneTimeDefaultsOnce() {
        startAndGetLoadedUrl()
        assertEquals(AppUtils.getAppVersionName(app), PrefsHelper.getString(app, "str_app_info_setting_last_version"))
        // The first launch stores the app's version name and sets bool_rso_finish_item_1 to true.
        assertTrue(PrefsHelper.getBoolean(app, "bool_rso_finish_item_1"))
        PrefsHelper.putBoolean(app, "bool_rso_finish_item_1", false)
        // After the flag is cleared by hand, a second launch leaves it false, so the default is
        // applied only once.
        startAndGetLoadedUrl()
        assertTrue(!PrefsHelper.getBoolean(app, "bool_rso_finish_item_1"))
    }

    @Test
    fun theNotificationConsentChoiceIsStored() {
        PrefsHelper.putString(app, "pref_agree_last_show_version", "")
        // Only create runs here, so consent is checked on a created activity without the rest of
        // startup.
        val activity = Robolectric.buildActivity(HybridActivity::class.java).create().get()
        // A clicked view tagged 1 stores "true" and one tagged 0 stores "false". Each pass also
        // records a non-empty shown version.
        for ((tag, stored) in listOf(1 to "true", 0 to "false")) {
            val checker = InitialChecker(activity)
            InitialChecker.onAgreeNotificationOptionClick(checker, View(activity).apply { this.tag = tag })
            assertEquals(stored, PrefsHelper.getString(app, "pref_info_type_value_first_agree"))
            assertTrue(PrefsHelper.getString(app, "pref_agree_last_show_version").isNotEmpty())
        }
    }

    @Test
    fun theTutorialIsShownOnlyOnce() {
        val activity = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
        // Two page-finished calls, each followed by a looper idle, still leave exactly one
        // TutorialGuideFragment.
        activity.onPageFinished()
        shadowOf(Looper.getMainLooper()).idle()
        activity.onPageFinished()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is app.ui.handlers.TutorialGuideFragment })
    }
}
