package app.booklist2

import android.view.View
import app.ui.binding.PasswordChangeBinding

class NewPasswordFocusListener(
    val binding: PasswordChangeBinding,
    val newTextWatcher: PasswordTextWatcher2,
    val fragment: PasswordChangeFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            binding.clearNewPasswordIcon.visibility =
                if (binding.newPasswordEdit.text.isEmpty()) View.GONE else View.VISIBLE
            binding.newPasswordEdit.addTextChangedListener(newTextWatcher)
        } else {
            binding.clearNewPasswordIcon.visibility = View.GONE
            // On blur, a new password equal to the current one is rejected; any other value leaves
            // the error text and check icon as they were.
            if (fragment.isPasswordMatch(binding.newPasswordEdit.text.toString())) {
                binding.newPasswordErrorText.visibility = View.VISIBLE
                binding.newPasswordErrorText.text = "현재 비밀번호와 같은 비밀번호는 사용할 수 없어요"
                binding.checkNewPasswordIcon.visibility = View.GONE
            }
            binding.newPasswordEdit.removeTextChangedListener(newTextWatcher)
        }
    }
}
