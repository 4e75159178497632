/*
 * Drives the current-password field by focus. On focus, the clear icon reflects whether there is
 * text, and the watcher is attached. On blur, the icon hides and the watcher is removed. The
 * fragment's isPasswordMatch result then chooses between an error message and the check icon.
 */
package app.booklist2

import android.view.View
import app.ui.binding.PasswordChangeBinding

class PasswordFocusListener(
    val binding: PasswordChangeBinding,
    val currentTextWatcher: EmailTextWatcher,
    val fragment: PasswordChangeFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            binding.dddImgInputDeleteCurrent.visibility =
                if (binding.etextInfoChangePasswordCurrent.text.isEmpty()) View.GONE else View.VISIBLE
            binding.etextInfoChangePasswordCurrent.addTextChangedListener(currentTextWatcher)
        } else {
            binding.dddImgInputDeleteCurrent.visibility = View.GONE
            // This is the inverse of the new and confirm listeners: here a match is success,
            // showing the check icon and hiding the under-text.
            if (!fragment.isPasswordMatch(binding.etextInfoChangePasswordCurrent.text.toString())) {
                // An empty field gets the enter-your-password prompt rather than the mismatch
                // message. Both failure cases hide the check icon.
                if (binding.etextInfoChangePasswordCurrent.text.isEmpty()) {
                    binding.passwordCurrentUnderText.visibility = View.VISIBLE
                    binding.passwordCurrentUnderText.text = "비밀번호를 입력해 주세요"
                    binding.currentImgInputCheck.visibility = View.GONE
                } else {
                    binding.passwordCurrentUnderText.visibility = View.VISIBLE
                    binding.passwordCurrentUnderText.text = "현재 비밀번호와 일치하지 않아요"
                    binding.currentImgInputCheck.visibility = View.GONE
                }
            } else {
                binding.passwordCurrentUnderText.visibility = View.GONE
                binding.currentImgInputCheck.visibility = View.VISIBLE
            }
            // The watcher is removed on blur so it handles only edits made while focused.
            binding.etextInfoChangePasswordCurrent.removeTextChangedListener(currentTextWatcher)
        }
    }
}
