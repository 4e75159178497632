/*
 * Watches the current-password field of the password change screen. Each edit hides its error text
 * and shows the delete icon only while the field holds text. After the edit, the fragment
 * refreshes the submit button.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.PasswordChangeBinding

class EmailTextWatcher(
    private val binding: PasswordChangeBinding,
    private val presenter: PasswordChangeFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.passwordCurrentUnderText.visibility = View.GONE
        // A null sequence does not count as empty, so the icon is shown.
        val check = s != null && s.length == 0
        if (check) {
            binding.dddImgInputDeleteCurrent.visibility = View.GONE
        } else {
            binding.dddImgInputDeleteCurrent.visibility = View.VISIBLE
        }
    }
    
    override fun afterTextChanged(s: Editable?) {
        PasswordChangeFragment.updateSubmitButton(presenter)
    }
}
