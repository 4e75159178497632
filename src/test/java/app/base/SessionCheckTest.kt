/*
 * Robolectric tests of the session check made when ActivityWriterSupportGuide opens with a stored
 * user token. The first test answers the token's GET with status 0 and error_code 9101, and
 * expects both the token and the nickname to be cleared. The second test stores a check time of
 * now and expects no request carrying that token.
 */
package app.base

import android.app.Application
import android.content.Intent
import androidx.loader.app.LoaderManager
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.belnovex.mobile.ActivityWriterSupportGuide
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCheckTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    /**
     * Counts only requests to / whose token values include tok-1, so other start-up requests don't
     * count.
     */
    private fun memberChecks() = api.requests.filter { it.path == "/" && it.params["token"]?.contains("tok-1") == true }

    private fun openScreen() =
        Robolectric.buildActivity(ActivityWriterSupportGuide::class.java, Intent(app, ActivityWriterSupportGuide::class.java)).setup()

    @Test
    fun resumingAScreenChecksTheSessionAndAnEndedSessionSignsOut() {
        api.answer("GET", "/", """{"status":0,"error_code":9101,"message":"다른 기기에서 로그인되었습니다."}""", "token" to "tok-1")
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        PrefsHelper.putString(app, "str_user_nickname", "reader")

        openScreen()
        // The token is emptied only after the answer arrives, so the test waits for that instead
        // of asserting right after setup.
        StandInApi.awaitMain { PrefsHelper.getString(app, "str_user_token").isEmpty() }

        assertEquals(1, memberChecks().size)
        assertEquals("", PrefsHelper.getString(app, "str_user_token"))
        assertEquals("", PrefsHelper.getString(app, "str_user_nickname"))
    }

    @Test
    fun aRecentlyCheckedSessionIsNotCheckedAgain() {
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        // A check time of now is what makes the screen skip the request here; the loader wait
        // below makes sure nothing was still on its way.
        PrefsHelper.putString(app, "str_user_token_date", AppUtils.getNowDateTime())
        val screen = openScreen().get()
        // a check would go out on one of the screen's loaders: wait until none is still waiting for its answer
        StandInApi.awaitMain { !LoaderManager.getInstance(screen).hasRunningLoaders() }
        assertTrue(memberChecks().isEmpty())
    }
}
