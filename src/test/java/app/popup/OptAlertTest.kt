/*
 * Robolectric test of server alerts. An OptAlert array in the answer to a signed-in screen's GET
 * is shown as OptAlertDialogs, one at a time. Clicking the first dialog's only button closes it
 * and shows the second. The second dialog's button that has a btn_link starts an ACTION_VIEW
 * intent for that link and closes the dialog too.
 */
package app.popup

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.ActivityWriterSupportGuide
import com.belnovex.mobile.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OptAlertTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val api = StandInApi()

    @Before
    fun setUp() {
        // the queue is process-wide: start from an empty one as a fresh process does
        OptAlertManager.INSTANCE.currentId = 0
        OptAlertManager.INSTANCE.dialogQueue?.clear()
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun serverAlertsInAnAnswerAreShownOneAfterAnotherAndTheirButtonsFollowTheLink() {
        api.answer("GET", "/", """{"status":1,"OptAlert":[
            {"title":"Notice","contents_str":"Maintenance tonight","buttons":[{"btn_title":"OK"}]},
            {"title":"Event","contents_str":"Double points","buttons":[{"btn_title":"Later"},{"btn_title":"See","btn_link":"https://event.example/1"}]}
            ]}""", "token" to "tok-1")
        PrefsHelper.putString(app, "str_user_token", "tok-1")
        val screen = Robolectric.buildActivity(ActivityWriterSupportGuide::class.java,
            Intent(app, ActivityWriterSupportGuide::class.java)).setup().get()

        // Waits for the answer and for the first dialog to appear.
        StandInApi.awaitMain { ShadowDialog.getLatestDialog() is OptAlertDialog }
        val first = ShadowDialog.getLatestDialog() as OptAlertDialog
        assertEquals("Notice", first.titleView.text.toString())
        assertEquals("Maintenance tonight", first.contentsTextView.text.toString())
        first.buttonLayout.getChildAt(0).performClick()
        // With an always-true condition, awaitMain only lets the work queued by the click run, so
        // the next dialog is in place before it is read.
        StandInApi.awaitMain { true }

        val second = ShadowDialog.getLatestDialog() as OptAlertDialog
        assertFalse(first.isShowing)
        assertEquals("Event", second.titleView.text.toString())
        assertEquals(2, second.buttonLayout.childCount)
        // Child 1 is See, the button with btn_link; Later, at index 0, has no link.
        second.buttonLayout.getChildAt(1).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://event.example/1", opened.dataString)
        assertFalse(second.isShowing)
    }
}
