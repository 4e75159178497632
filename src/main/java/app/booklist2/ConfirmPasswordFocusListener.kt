/*
 * Drives the confirm-password field by focus. While the field is focused, the clear icon shows
 * only when there is text, and the watcher is attached. When focus is lost, the icon hides and the
 * watcher is removed. Text that the fragment's isPasswordMatch accepts then gets a warning under
 * the field.
 */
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
            binding.dddImgInputDeleteConfirm.visibility =
                if (binding.etextInfoChangePasswordConfirm.text.isEmpty()) View.GONE else View.VISIBLE
            // The watcher is attached here and removed on blur, so it reacts only to edits made
            // while the field is focused.
            binding.etextInfoChangePasswordConfirm.addTextChangedListener(confirmTextWatcher)
        } else {
            binding.dddImgInputDeleteConfirm.visibility = View.GONE
            // A match counts as reusing the current password: the warning is shown and the check
            // icon hidden. Without a match, the under-text and icon are left as they were.
            if (fragment.isPasswordMatch(binding.etextInfoChangePasswordConfirm.text.toString())) {
                binding.passwordConfirmUnderText.visibility = View.VISIBLE
                binding.passwordConfirmUnderText.text = "현재 비밀번호와 같은 비밀번호는 사용할 수 없어요"
                binding.confirmImgInputCheck.visibility = View.GONE
            }
            binding.etextInfoChangePasswordConfirm.removeTextChangedListener(confirmTextWatcher)
        }
    }
}
