/*
 * Watches the new-email certification code field. Exactly 4 characters enables the check button
 * and copies the code into the shared reference; any other length, or a null s, disables it. The
 * clear icon follows whether the field has text.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.ContentLayoutBinding
import kotlin.jvm.internal.Ref

class ConfirmPasswordWatcher(
    val binding: ContentLayoutBinding,
    val textRef: Ref.ObjectRef<String>
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s?.length == 4) {
            binding.checkNewEmailCertificationNumber.isEnabled = true
            // This reads the bound field rather than s. The reference keeps the last 4-character
            // code even after the text is shortened again.
            textRef.element = binding.newEmailCertificationNumber.text.toString()
        } else binding.checkNewEmailCertificationNumber.isEnabled = false
        if (s?.isEmpty() == true) binding.imgCertificationInputDelete.visibility = View.GONE
        else binding.imgCertificationInputDelete.visibility = View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The icon is shown on every change, then hidden again in afterTextChanged if the field
        // ends up empty.
        binding.imgCertificationInputDelete.visibility = View.VISIBLE
    }
}
