/*
 * Validates the new-password field as it changes. Each edit first clears the error and toggles the
 * delete icon, then shows the check icon. It replaces that icon with an error message depending on
 * whether the confirm field is empty or matches, and whether the text fits the fragment's
 * passwordPattern. Once the edit is applied, the fragment refreshes the submit button.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.PasswordChangeBinding

class PasswordTextWatcher2(
    private val binding: PasswordChangeBinding,
    private val presenter: PasswordChangeFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.passwordNewUnderText.visibility = View.GONE
        val isEmpty = s != null && s.length == 0
        if (isEmpty) {
            binding.dddImgInputDeleteNew.visibility = View.GONE
        } else {
            binding.dddImgInputDeleteNew.visibility = View.VISIBLE
        }
        
        // passwordNewUnderText was hidden just above, so this always shows the check icon first.
        // The checks below hide it again on any error.
        val errorVisible = binding.passwordNewUnderText.visibility == View.GONE
        if (errorVisible) {
            binding.newImgInputCheck.visibility = View.VISIBLE
        } else {
            binding.newImgInputCheck.visibility = View.GONE
        }
        
        // Tests the confirm field. While it is empty, only the pattern is checked, so no mismatch
        // is reported yet.
        val newPasswordEmpty = binding.etextInfoChangePasswordConfirm.text.toString().length == 0
        if (newPasswordEmpty) {
            if (!presenter.passwordPattern.matcher(s.toString()).matches()) {
                binding.passwordNewUnderText.visibility = View.VISIBLE
                binding.passwordNewUnderText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
                binding.newImgInputCheck.visibility = View.GONE
            }
        } else if (binding.etextInfoChangePasswordNew.text.toString() !=
            binding.etextInfoChangePasswordConfirm.text.toString()
        ) {
            // A mismatch takes precedence over the pattern check, so only one message shows at a
            // time.
            binding.passwordNewUnderText.visibility = View.VISIBLE
            binding.passwordNewUnderText.text = "비밀번호가 일치하지 않아요"
            binding.newImgInputCheck.visibility = View.GONE
        } else if (!presenter.passwordPattern.matcher(s.toString()).matches()) {
            binding.passwordNewUnderText.visibility = View.VISIBLE
            binding.passwordNewUnderText.text = "영문, 숫자, 특수문자를 모두 사용한 8~15자 사이로 입력해 주세요"
            binding.newImgInputCheck.visibility = View.GONE
            if (binding.etextInfoChangePasswordNew.text.toString() ==
                binding.etextInfoChangePasswordConfirm.text.toString()
            ) {
                binding.passwordConfirmUnderText.visibility = View.INVISIBLE
            } else {
                binding.passwordNewUnderText.visibility = View.VISIBLE
                binding.passwordNewUnderText.text = "비밀번호가 일치하지 않아요"
                binding.newImgInputCheck.visibility = View.GONE
            }
        } else if (binding.etextInfoChangePasswordNew.text.toString() ==
            binding.etextInfoChangePasswordConfirm.text.toString()
        ) {
            binding.passwordNewUnderText.visibility = View.GONE
            binding.passwordConfirmUnderText.visibility = View.INVISIBLE
            binding.newImgInputCheck.visibility = View.VISIBLE
        }
    }
    
    override fun afterTextChanged(s: Editable?) {
        // A null Editable gives a null length, which is not 0, so the error is left as it is.
        val editableLength = s?.length
        val isEmpty = editableLength == 0
        if (isEmpty) {
            binding.passwordNewUnderText.visibility = View.GONE
        }
        
        PasswordChangeFragment.updateSubmitButton(presenter)
    }
}
