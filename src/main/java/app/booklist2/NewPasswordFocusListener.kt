/*
 * Drives the new-password field by focus. While focused, the clear icon shows only when there is
 * text, and the watcher is attached. On blur, the icon hides and the watcher is removed. Text that
 * the fragment's isPasswordMatch accepts gets a reuse warning under the field.
 */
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
            binding.dddImgInputDeleteNew.visibility =
                if (binding.etextInfoChangePasswordNew.text.isEmpty()) View.GONE else View.VISIBLE
            // The watcher is attached only while focused, pairing with its removal on blur.
            binding.etextInfoChangePasswordNew.addTextChangedListener(newTextWatcher)
        } else {
            binding.dddImgInputDeleteNew.visibility = View.GONE
            // A match means the new password equals the current one, so the warning shows and the
            // check icon hides. Otherwise the existing under-text and icon stay as they are.
            if (fragment.isPasswordMatch(binding.etextInfoChangePasswordNew.text.toString())) {
                binding.passwordNewUnderText.visibility = View.VISIBLE
                binding.passwordNewUnderText.text = "현재 비밀번호와 같은 비밀번호는 사용할 수 없어요"
                binding.newImgInputCheck.visibility = View.GONE
            }
            binding.etextInfoChangePasswordNew.removeTextChangedListener(newTextWatcher)
        }
    }
}
