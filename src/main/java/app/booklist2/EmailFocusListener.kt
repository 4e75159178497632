/*
 * Switches the email row between editing and preview on focus changes. Gaining focus hides the
 * preview and attaches a watcher. It then checks the text's shape to set the check icon, the
 * verify button and the validation label. Losing focus copies the text into the preview, may show
 * a check mark, and detaches the watcher.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class EmailFocusListener(
    val binding: ContentLayoutBinding,
    val fragment: InfoMemberFragment
) : View.OnFocusChangeListener {
    /**
     * One watcher instance is reused so the same object that was added can be removed on blur.
     */
    private val emailWatcher = app.booklist2.EmailWatcher(fragment)

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val imageEmailClear = binding.imgInputDelete
        val buttonVerify = binding.emailSendCertification
        val editEmail = binding.newEmail
        val textDisplay = binding.previewNewEmail
        if (hasFocus) {
            textDisplay.visibility = View.GONE
            editEmail.addTextChangedListener(emailWatcher)
            val emailText = editEmail.text.toString()
            val textValidationMessage = binding.textLabel3
            if (emailText.isNotEmpty()) imageEmailClear.visibility = View.VISIBLE
            else {
                imageEmailClear.visibility = View.GONE
                textValidationMessage.visibility = View.GONE
            }
            val atIndex = emailText.indexOf('@')
            // The search starts just after the '@'. With no '@' it starts at 0, but the atIndex
            // check rejects that case anyway.
            val dotIndex = emailText.indexOf('.', atIndex + 1)
            val imageEmailCheck = binding.imageView2
            if (atIndex == -1 || dotIndex == -1 || dotIndex + 2 >= emailText.length || atIndex - 1 == -1) {
                imageEmailCheck.visibility = View.GONE
                buttonVerify.isEnabled = false
                // The label appears only for non-empty invalid text, so an empty field shows no
                // error.
                if (emailText.isNotEmpty()) fragment.binding.textLabel3.visibility = View.VISIBLE
                else fragment.binding.textLabel3.visibility = View.GONE
            } else {
                imageEmailCheck.visibility = View.VISIBLE
                buttonVerify.isEnabled = true
                textValidationMessage.visibility = View.GONE
            }
        } else {
            imageEmailClear.visibility = View.GONE
            textDisplay.visibility = View.VISIBLE
            textDisplay.text = editEmail.text
            val imageCheckHyphen = binding.imageView3
            // The check mark needs at least one prior touch on the field, an enabled verify button
            // and non-empty text.
            if (fragment.retryCount > 0 && buttonVerify.isEnabled && textDisplay.text.toString()
                    .isNotEmpty()
            ) imageCheckHyphen.visibility = View.VISIBLE
            else imageCheckHyphen.visibility = View.GONE
            editEmail.removeTextChangedListener(emailWatcher)
        }
    }
}
