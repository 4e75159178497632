/*
 * Robolectric test of the password change form on the security tab of V3activityInfoManagement.
 * setUp signs a member in, stores the md5 of the encoded current password under random_string, and
 * registers answers for GET, for POST, and for a POST whose passwd is the encoded current
 * password. The test types the three fields through their focus listeners and checks that the
 * confirm button is enabled only when new and confirm match. It then clicks the button and reads
 * the POSTs that were sent.
 */
package app.booklist2

import android.app.Application
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.V3activityInfoManagement
import app.util.StringHelpers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordChangeFragmentTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        StandInApi.tlsEndsAtTheStandIn()
        PrefsHelper.putString(app, "str_user_token", "token-1")
        PrefsHelper.putString(app, "str_user_member_id", "reader123")
        // what V3ActivityLoginCheck stored after the password check
        PrefsHelper.putString(app, "random_string", StringHelpers.md5Hex(StringHelpers.encodeForStorage("secret123")))
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/", """{"status":1}""")
        // Keyed on passwd, so only a POST carrying the encoded current password gets this answer
        // with member_id.
        api.answer("POST", "/", """{"status":1,"user":{"member_id":"reader123"}}""", "passwd" to StringHelpers.encodeForStorage("secret123"))
    }

    @After
    fun tearDown() {
        api.close()
    }

    /** Focus, type, leave the field, as the user does. */
    private fun type(field: EditText, text: String) {
        // Calling the focus listener by hand around setText mimics entering and leaving the field.
        // The confirm button state asserted below is read after this leave event.
        field.onFocusChangeListener.onFocusChange(field, true)
        field.setText(text)
        field.onFocusChangeListener.onFocusChange(field, false)
    }

    @Test
    fun theNewPasswordIsSentAfterTheCurrentOneIsChecked() {
        val intent = Intent(app, V3activityInfoManagement::class.java).putExtra("mainTabIndex", 1)
        val activity = Robolectric.buildActivity(V3activityInfoManagement::class.java, intent).setup().get()
        val binding = activity.securityFragment.binding

        type(binding.etextInfoChangePasswordCurrent, "secret123")
        type(binding.etextInfoChangePasswordNew, "newpass1!")
        // newpass1? differs from newpass1! in one character, so the button must stay disabled.
        type(binding.etextInfoChangePasswordConfirm, "newpass1?")
        assertFalse(binding.tviewChangedConfirm.isEnabled)
        type(binding.etextInfoChangePasswordConfirm, "newpass1!")
        assertTrue(binding.tviewChangedConfirm.isEnabled)

        binding.tviewChangedConfirm.performClick()
        // An emptied new-password field marks the change as finished.
        StandInApi.awaitMain { binding.etextInfoChangePasswordNew.text.isEmpty() }
        // The last POST is the change and the first is the current-password check. The test
        // expects every password sent in them to be the encodeForStorage value.
        val change = api.requests.last { it.method() == "POST" }.params()
        assertEquals(listOf(StringHelpers.encodeForStorage("secret123")), change["current_passwd"])
        assertEquals(listOf(StringHelpers.encodeForStorage("newpass1!")), change["change_passwd"])
        assertEquals(listOf(StringHelpers.encodeForStorage("secret123")), api.requests.first { it.method() == "POST" }.params()["passwd"])
        assertEquals("", binding.etextInfoChangePasswordCurrent.text.toString())
    }
}
