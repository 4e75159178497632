/*
 * Exercises the member info tab of V3activityInfoManagement, opened on mainTabIndex 0 with the
 * profile read from preferences. One test changes an agreement and checks the saving POST; the
 * other verifies a new email through a mailed code, then saves it. Both confirm through the second
 * button of the latest dialog and then wait for a preference to change after the save reply.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class V3activityInfoManagementTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        // Any GET or POST to the root path gets status 1, so saves and lookups sent there succeed
        // unless a test registers its own answer.
        api.answer("GET", "/", """{"status":1}""")
        api.answer("POST", "/", """{"status":1}""")
        mapOf(
            "str_user_token" to "token-1", "str_user_name" to "Kim Reader", "str_user_hp" to "010-1234-5678",
            "str_sms_auth" to "Y", "str_user_email" to "reader@mail.example", "str_email_auth" to "Y",
            "str_user_agree_sms" to "N", "str_user_agree_email" to "Y", "str_user_agree_third" to "N"
        ).forEach { (key, value) -> PrefsHelper.putString(app, key, value) }
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun changedAgreementIsSavedAsMemberInfo() {
        // as V3ActivityLoginCheck starts it after the password check
        val intent = Intent(app, V3activityInfoManagement::class.java).putExtra("mainTabIndex", 0)
        val activity = Robolectric.buildActivity(V3activityInfoManagement::class.java, intent).setup().get()
        val binding = activity.memberInfoFragment.binding
        assertEquals("Kim Reader", binding.tviewInfoMemberName.text.toString())
        // The hyphenated phone from preferences is shown with the hyphens removed, and sent that
        // way as hp.
        assertEquals("01012345678", binding.etextInfoMemberPhone.text.toString())
        assertEquals("reader@mail.example", binding.etextInfoMemberEmail.text.toString())
        assertTrue(binding.cboxSetEmailAgree.isChecked)
        // Confirm stays disabled until something differs from the stored values.
        assertFalse(binding.tviewChangedConfirm.isEnabled)

        binding.cboxSetSmsAgree.performClick()
        assertTrue(binding.tviewChangedConfirm.isEnabled)
        binding.tviewChangedConfirm.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()

        StandInApi.awaitMain { PrefsHelper.getString(app, "str_user_agree_sms") == "Y" }
        // GETs are recorded too, so the save is taken as the first POST.
        val sent = api.requests.first { it.method() == "POST" }.params()
        assertEquals(listOf("Y"), sent["sms_agree"])
        // The whole agreement set is sent, not only the changed one: email stays Y and third stays
        // N as in preferences.
        assertEquals(listOf("Y"), sent["email_agree"])
        assertEquals(listOf("N"), sent["third_agree"])
        assertEquals(listOf("01012345678"), sent["hp"])
        assertEquals(listOf("reader@mail.example"), sent["email"])
        assertEquals("Y", PrefsHelper.getString(app, "str_user_agree_sms"))
        assertFalse(binding.tviewChangedConfirm.isEnabled)
    }

    @Test
    fun aNewEmailIsVerifiedWithTheMailedCodeAndSaved() {
        // These answers name their own paths next to setUp's root-path answers; the email is
        // checked by GET, then the code is requested and verified by POST.
        api.answer("GET", "/v1/user/email_check.joa", """{"status":1}""")
        api.answer("POST", "/v1/auth/email_param.joa",
            """{"status":1,"data":{"auth_type":"email_auth","email":"new@mail.example","auth_email_token":"email-token"}}""")
        api.answer("POST", "/v1/auth/email_auth.joa", """{"status":1}""")
        val intent = Intent(app, V3activityInfoManagement::class.java).putExtra("mainTabIndex", 0)
        val activity = Robolectric.buildActivity(V3activityInfoManagement::class.java, intent).setup().get()
        val fragment = activity.memberInfoFragment
        val binding = fragment.binding

        binding.changeEmail.performClick()
        // The focus listener is called directly with hasFocus true instead of moving focus in the
        // window.
        binding.newEmail.onFocusChangeListener.onFocusChange(binding.newEmail, true)
        binding.newEmail.setText("new@mail.example")
        assertTrue(binding.emailSendCertification.isEnabled)
        binding.emailSendCertification.performClick()
        StandInApi.awaitMain { binding.emailCertificationConfirm.visibility == View.VISIBLE }
        assertEquals(listOf("new@mail.example"), api.requests.first { it.path() == "/v1/auth/email_param.joa" }.params()["email"])

        binding.newEmailCertificationNumber.setText("1234")
        assertTrue(binding.checkNewEmailCertificationNumber.isEnabled)
        binding.checkNewEmailCertificationNumber.performClick()
        StandInApi.awaitMain { fragment.emailAuthDone == "Y" }
        val check = api.requests.first { it.path() == "/v1/auth/email_auth.joa" }.params()
        assertEquals(listOf("1234"), check["auth_no"])
        // The token from the email_param reply is handed back with the typed code, which ties the
        // two auth calls together.
        assertEquals(listOf("email-token"), check["auth_email_token"])
        // A verified email replaces the one in the main email field before any save.
        assertEquals("new@mail.example", binding.etextInfoMemberEmail.text.toString())

        binding.tviewChangedConfirm.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_btn).performClick()
        StandInApi.awaitMain { PrefsHelper.getString(app, "str_user_email") == "new@mail.example" }
        // The auth POSTs go to their own paths, so the save is picked out as the POST to the root
        // path, and it marks the email as verified.
        val sent = api.requests.first { it.method() == "POST" && it.path() == "/" }.params()
        assertEquals(listOf("new@mail.example"), sent["email"])
        assertEquals(listOf("Y"), sent["email_auth"])
    }
}
