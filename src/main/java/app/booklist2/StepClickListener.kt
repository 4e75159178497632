package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class StepClickListener(
    private val binding: ContentLayoutBinding,
    private val step: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Step 0 swaps changeEmail for the title and input layout and relabels the button. Any other
        // step only clears newPhoneNumber.
        when (step) {
            0 -> {
                binding.apply {
                    changeEmail.visibility = View.GONE
                    cancleChangeEmail.visibility = View.VISIBLE
                    etextInfoMemberEmail.visibility = View.GONE
                    emailCertification.visibility = View.VISIBLE
                    emailSendCertification.text = "인증받기"
                    previewNewEmail.visibility = View.GONE
                }
            }
            else -> {
                binding.newPhoneNumber.setText("")
            }
        }
    }
}
