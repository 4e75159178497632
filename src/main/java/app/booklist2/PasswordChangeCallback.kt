/*
 * Handles the server's reply to the member-info apply request. When ResponseHandler2 accepts the
 * reply, it shows a confirmation toast and copies the consent checkboxes, phone and email from the
 * InfoMemberFragment binding into preferences. It then resets the phone and email verification
 * controls. Nothing in this class runs unless handleResponse returns true.
 */
package app.booklist2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

class PasswordChangeCallback(
    private val fragment: InfoMemberFragment,
    private val activity: FragmentActivity
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2?) {
        // Every step below depends on handleResponse returning true. Otherwise the stored prefs
        // and the fragment's views stay as they were.
        if (ResponseHandler2.handleResponse(response, true, true)) {
            // The toast takes the fragment's own activity, while the message string and every pref
            // write use the activity held by this callback.
            BelnovexToast.showToast(
                fragment.getActivity(),
                activity.resources.getString(R.string.info_management_member_btn_title_apply_message)
            )

            // Consent flags are stored as the Y/N strings from AppUtils.booleanToYn. They are read
            // from the checkboxes as they are when the reply arrives, not as they were when the
            // request was sent.
            PrefsHelper.putString(
                activity,
                "str_user_agree_third",
                AppUtils.booleanToYn(fragment.binding.cboxSetThirdPartyAgree.isChecked())
            )
            PrefsHelper.putString(
                activity,
                "str_user_agree_sms",
                AppUtils.booleanToYn(fragment.binding.cboxSetSmsAgree.isChecked())
            )
            PrefsHelper.putString(
                activity,
                "str_user_agree_email",
                AppUtils.booleanToYn(fragment.binding.cboxSetEmailAgree.isChecked())
            )
            // Phone and email are saved as the raw text currently in the fields.
            PrefsHelper.putString(
                activity,
                "str_user_hp",
                fragment.binding.etextInfoMemberPhone.getText().toString()
            )
            PrefsHelper.putString(
                activity,
                "str_user_email",
                fragment.binding.etextInfoMemberEmail.getText().toString()
            )

            // Auth flags are written only when they equal "Y", so any other value, including null,
            // never overwrites a stored verification.
            if ("Y" == fragment.phoneAuthDone) {
                PrefsHelper.putString(activity, "str_sms_auth", fragment.phoneAuthDone)
            }
            if ("Y" == fragment.emailAuthDone) {
                PrefsHelper.putString(
                    activity,
                    "str_email_auth",
                    fragment.emailAuthDone
                )
            }

            // Submit is disabled after a successful save.
            fragment.binding.tviewChangedConfirm.setEnabled(false)
            // The phone and email verification buttons get back their initial label, and their
            // confirm rows are hidden.
            fragment.binding.smsSendCetification.setText("인증받기")
            fragment.binding.phoneCertificationConfirm.setVisibility(View.GONE)
            fragment.binding.emailSendCertification.setText("인증받기")
            fragment.binding.emailCertificationConfirm.setVisibility(View.GONE)
        }
    }
}
