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
            binding.clearPasswordIcon.visibility =
                if (binding.passwordEdit.text.isEmpty()) View.GONE else View.VISIBLE
            // The watcher is attached on focus and removed on blur, so it only runs while this
            // field is being edited.
            binding.passwordEdit.addTextChangedListener(currentTextWatcher)
        } else {
            binding.clearPasswordIcon.visibility = View.GONE
            // On blur, text that does not match the current password shows an empty-field or
            // mismatch message; a match shows the check icon instead.
            if (!fragment.isPasswordMatch(binding.passwordEdit.text.toString())) {
                if (binding.passwordEdit.text.isEmpty()) {
                    binding.passwordErrorText.visibility = View.VISIBLE
                    binding.passwordErrorText.text = "비밀번호를 입력해 주세요"
                    binding.checkPasswordIcon.visibility = View.GONE
                } else {
                    binding.passwordErrorText.visibility = View.VISIBLE
                    binding.passwordErrorText.text = "현재 비밀번호와 일치하지 않아요"
                    binding.checkPasswordIcon.visibility = View.GONE
                }
            } else {
                binding.passwordErrorText.visibility = View.GONE
                binding.checkPasswordIcon.visibility = View.VISIBLE
            }
            binding.passwordEdit.removeTextChangedListener(currentTextWatcher)
        }
    }
}
