package app.booklist2

import android.view.View
import app.ui.binding.PasswordChangeBinding

class ConfirmPasswordFocusListener(
    val binding: PasswordChangeBinding,
    val confirmTextWatcher: PasswordTextWatcher,
    val fragment: PasswordChangeFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            binding.clearConfirmIcon.visibility =
                if (binding.confirmPasswordEdit.text.isEmpty()) View.GONE else View.VISIBLE
            // Attached on focus and removed on blur, so the watcher only runs while this field is
            // being edited.
            binding.confirmPasswordEdit.addTextChangedListener(confirmTextWatcher)
        } else {
            binding.clearConfirmIcon.visibility = View.GONE
            // On blur, a confirmation equal to the current password is rejected; any other value
            // leaves the error text and check icon unchanged.
            if (fragment.isPasswordMatch(binding.confirmPasswordEdit.text.toString())) {
                binding.confirmPasswordErrorText.visibility = View.VISIBLE
                binding.confirmPasswordErrorText.text = "현재 비밀번호와 같은 비밀번호는 사용할 수 없어요"
                binding.checkConfirmIcon.visibility = View.GONE
            }
            binding.confirmPasswordEdit.removeTextChangedListener(confirmTextWatcher)
        }
    }
}
