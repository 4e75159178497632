/*
 * Checks the typed password against the new and confirm fields on every edit. The result shows
 * through passwordConfirmUnderText and the confirm check icon. If the new field is empty, only the
 * pattern is checked; otherwise the fields must be equal and then the pattern must match.
 * afterTextChanged ends each edit by calling updateSubmitButton, so submit follows the latest
 * state.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.PasswordChangeBinding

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
        // The error is reset to INVISIBLE first, so the icon test below always finds INVISIBLE and
        // shows the check icon. Any branch that finds an error hides the icon again.
        binding.passwordConfirmUnderText.visibility = View.INVISIBLE

        // A null sequence counts as non-empty, so the delete icon is shown.
        if (sequence != null && sequence.length == 0) {
            binding.dddImgInputDeleteConfirm.visibility = View.GONE
        } else {
            binding.dddImgInputDeleteConfirm.visibility = View.VISIBLE
        }

        if (binding.passwordConfirmUnderText.visibility == View.INVISIBLE) {
            binding.confirmImgInputCheck.visibility = View.VISIBLE
        } else {
            binding.confirmImgInputCheck.visibility = View.GONE
        }

        // Example with the new field empty: typing "abc" fails the pattern and shows the format
        // message, while "abcd123!" leaves the error hidden and the check icon shown.
        if (binding.etextInfoChangePasswordNew.text.toString().length == 0) {
            val matcher = fragment.passwordPattern.matcher(sequence.toString())
            if (!matcher.matches()) {
                binding.passwordConfirmUnderText.visibility = View.VISIBLE
                binding.passwordConfirmUnderText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
                binding.confirmImgInputCheck.visibility = View.GONE
            }
        } else if (binding.etextInfoChangePasswordNew.text.toString() != binding.etextInfoChangePasswordConfirm.text.toString()) {
            binding.passwordConfirmUnderText.visibility = View.VISIBLE
            binding.passwordConfirmUnderText.text = "비밀번호가 일치하지 않아요"
            binding.confirmImgInputCheck.visibility = View.GONE
        } else {
            val matcher = fragment.passwordPattern.matcher(sequence.toString())
            if (!matcher.matches()) {
                binding.passwordConfirmUnderText.visibility = View.VISIBLE
                binding.passwordConfirmUnderText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
                binding.confirmImgInputCheck.visibility = View.GONE

                if (binding.etextInfoChangePasswordNew.text.toString() == binding.etextInfoChangePasswordConfirm.text.toString()) {
                    binding.passwordNewUnderText.visibility = View.GONE
                } else {
                    binding.passwordConfirmUnderText.visibility = View.VISIBLE
                    binding.passwordConfirmUnderText.text = "비밀번호가 일치하지 않아요"
                    binding.confirmImgInputCheck.visibility = View.GONE
                }
            } else if (binding.etextInfoChangePasswordNew.text.toString() == binding.etextInfoChangePasswordConfirm.text.toString()) {
                // Both fields are equal and match the pattern. This clears the confirm error to
                // INVISIBLE and sets the new-field error to GONE, the two states
                // updateSubmitButton requires.
                binding.passwordConfirmUnderText.visibility = View.INVISIBLE
                binding.passwordNewUnderText.visibility = View.GONE
                binding.confirmImgInputCheck.visibility = View.VISIBLE
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // Emptying the field hides the error message. Submit still stays off, because
        // updateSubmitButton needs every field to be non-empty.
        if (editable != null && editable.length == 0) {
            binding.passwordConfirmUnderText.visibility = View.INVISIBLE
        }

        PasswordChangeFragment.updateSubmitButton(fragment)
    }
}
