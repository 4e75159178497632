package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.PasswordChangeBinding

/**
 * Validates the confirm field as its text changes. onViewCreated hands this watcher to the confirm
 * field's focus listener.
 */
class PasswordTextWatcher(
    private val binding: PasswordChangeBinding,
    private val fragment: PasswordChangeFragment
) : TextWatcher {

    override fun beforeTextChanged(
        sequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The error state is reset on every change and rebuilt below. INVISIBLE, not GONE, is the
        // confirm line's "no error" value, and updateSubmitButton checks for it.
        binding.confirmErrorText.visibility = View.INVISIBLE

        if (sequence != null && sequence.length == 0) {
            binding.deleteConfirm.visibility = View.GONE
        } else {
            binding.deleteConfirm.visibility = View.VISIBLE
        }

        if (binding.confirmErrorText.visibility == View.INVISIBLE) {
            binding.confirmCheckIcon.visibility = View.VISIBLE
        } else {
            binding.confirmCheckIcon.visibility = View.GONE
        }

        // While the new field is still empty, the confirm text is checked only against the format
        // rule. For example, "abc12345" shows the format message.
        if (binding.newInput.text.toString().length == 0) {
            val matcher = fragment.passwordPattern.matcher(sequence.toString())
            if (!matcher.matches()) {
                binding.confirmErrorText.visibility = View.VISIBLE
                binding.confirmErrorText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
                binding.confirmCheckIcon.visibility = View.GONE
            }
        } else if (binding.newInput.text.toString() != binding.confirmInput.text.toString()) {
            binding.confirmErrorText.visibility = View.VISIBLE
            binding.confirmErrorText.text = "비밀번호가 일치하지 않아요"
            binding.confirmCheckIcon.visibility = View.GONE
        } else {
            val matcher = fragment.passwordPattern.matcher(sequence.toString())
            if (!matcher.matches()) {
                binding.confirmErrorText.visibility = View.VISIBLE
                binding.confirmErrorText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
                binding.confirmCheckIcon.visibility = View.GONE

                if (binding.newInput.text.toString() == binding.confirmInput.text.toString()) {
                    binding.newErrorText.visibility = View.GONE
                } else {
                    binding.confirmErrorText.visibility = View.VISIBLE
                    binding.confirmErrorText.text = "비밀번호가 일치하지 않아요"
                    binding.confirmCheckIcon.visibility = View.GONE
                }
            } else if (binding.newInput.text.toString() == binding.confirmInput.text.toString()) {
                binding.confirmErrorText.visibility = View.INVISIBLE
                // A matching, valid pair also hides the new field's error line, since both fields
                // now hold the same accepted value.
                binding.newErrorText.visibility = View.GONE
                binding.confirmCheckIcon.visibility = View.VISIBLE
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // Clearing the field removes any error, so an empty confirm field shows no message. Submit
        // stays disabled because the field's text is empty.
        if (editable != null && editable.length == 0) {
            binding.confirmErrorText.visibility = View.INVISIBLE
        }

        // Re-evaluated after every edit, including the current-password comparison once all fields
        // have text.
        PasswordChangeFragment.updateSubmitButton(fragment)
    }
}
