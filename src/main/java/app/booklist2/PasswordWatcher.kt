/*
 * Watches the new-phone certification code field. Exactly 4 characters enables the check button
 * and stores the code in the shared reference; any other length, or a null s, disables it. The
 * phone clear icon follows whether the field has text.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.ContentLayoutBinding
import kotlin.jvm.internal.Ref

class PasswordWatcher(
    val binding: ContentLayoutBinding,
    val textRef: Ref.ObjectRef<String>
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (s?.length == 4) {
            binding.checkNewPhoneCertificationNumber.isEnabled = true
            // The value is taken from the bound field, not s. The reference keeps the last
            // 4-character code after later edits.
            textRef.element = binding.newPhoneCertificationNumber.text.toString()
        } else binding.checkNewPhoneCertificationNumber.isEnabled = false
        if (s?.isEmpty() == true) binding.phoneImgCertificationInputDelete.visibility = View.GONE
        else binding.phoneImgCertificationInputDelete.visibility = View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Shown on every change; afterTextChanged hides it again if the field ends up empty.
        binding.phoneImgCertificationInputDelete.visibility = View.VISIBLE
    }
}
