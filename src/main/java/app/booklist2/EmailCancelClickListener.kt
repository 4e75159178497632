package app.booklist2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding

/**
 * Cancel of the email change on the member-info screen, the email counterpart of the phone cancel
 * in ActionClickListener: the email row goes back to the stored address (or to the certification
 * entry while the stored address is unverified), any code step in progress is closed and
 * emailAuthDone is set back to "N".
 */
class EmailCancelClickListener(
    private val fragment: InfoMemberFragment,
    private val binding: ContentLayoutBinding,
    private val activity: FragmentActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.hideKeyboard()
        fragment.view?.post { binding.topScrollView.fullScroll(View.FOCUS_DOWN) }
        val email = PrefsHelper.getString(activity, "str_user_email")
        if (PrefsHelper.getString(activity, "str_email_auth") == "N") {
            binding.etextInfoMemberEmail.visibility = View.GONE
            binding.etextInfoMemberEmail.text = email
            binding.emailCertification.visibility = View.VISIBLE
            binding.newEmail.setText(email)
            binding.previewNewEmail.text = email
            binding.doNewEmailCertification.visibility = View.VISIBLE
            binding.changeEmail.visibility = View.GONE
        } else {
            binding.etextInfoMemberEmail.visibility = View.VISIBLE
            binding.etextInfoMemberEmail.text = email
            binding.changeEmail.visibility = View.VISIBLE
            binding.emailCertification.visibility = View.GONE
            binding.newEmail.setText("")
            binding.previewNewEmail.text = ""
        }
        binding.cancleChangeEmail.visibility = View.GONE
        binding.emailCertificationConfirm.visibility = View.GONE
        binding.imageView2.visibility = View.GONE
        binding.textLabel3.visibility = View.GONE
        binding.frameLayout.visibility = View.GONE
        binding.emailSendCertification.text = "인증받기"
        binding.newEmailCertificationNumber.setText("")
        fragment.emailAuthDone = "N"
    }
}
