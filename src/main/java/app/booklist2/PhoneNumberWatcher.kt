/*
 * Checks the phone field of InfoMemberFragment on each edit, sets the clear icon and hides the
 * certification row, then sorts the text by its three-digit prefix and its length. The prefix and
 * length decide imageExtra2, textLabel4 and whether smsSendCetification is enabled.
 * afterTextChanged runs after this and hides the icon and label when the field is empty, which
 * undoes the label that the final else branch shows for empty text.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Enables smsSendCetification only for hyphen-free numbers of the right length: exactly 11 characters for
 * a "010" prefix, and exactly 10 for 011 or 016–019.
 */
class PhoneNumberWatcher(private val fragment: InfoMemberFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as not empty, so nothing is hidden for it.
        val empty: Boolean = s != null && s.isEmpty()
        if (empty) {
            fragment.binding.phoneImgInputDelete.visibility = View.GONE
            fragment.binding.textLabel4.visibility = View.GONE
        }
        // The hyphen check holds for any prefix, so text with a hyphen can never leave sending
        // enabled.
        if (s != null && s.contains("-")) {
            fragment.binding.smsSendCetification.isEnabled = false
            fragment.binding.textLabel4.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val notEmpty: Boolean = s != null && s.isNotEmpty()
        if (notEmpty) {
            fragment.binding.phoneImgInputDelete.visibility = View.VISIBLE
        } else {
            fragment.binding.phoneImgInputDelete.visibility = View.GONE
        }
        // Every edit starts from a disabled button and a hidden certification row; only an
        // exact-length branch below turns the button on.
        fragment.binding.smsSendCetification.isEnabled = false
        fragment.binding.doNewPhoneNumberCetification.visibility = View.GONE
        // "01012345678" (11 characters, no hyphen) enables sending; "0101234567" is one short and
        // shows textLabel4.
        if (s != null && s.startsWith("010")) {
            if (s.contains("-")) {
                fragment.binding.imageExtra2.visibility = View.GONE
                fragment.binding.smsSendCetification.isEnabled = false
                fragment.binding.textLabel4.visibility = View.VISIBLE
            } else if (s.length == 11) {
                fragment.binding.imageExtra2.visibility = View.VISIBLE
                fragment.binding.smsSendCetification.isEnabled = true
                fragment.binding.textLabel4.visibility = View.GONE
            } else {
                fragment.binding.imageExtra2.visibility = View.GONE
                fragment.binding.smsSendCetification.isEnabled = false
                fragment.binding.textLabel4.visibility = View.VISIBLE
            }
        } else if ((s != null && s.startsWith("011")) ||
            (s != null && s.startsWith("016")) ||
            (s != null && s.startsWith("017")) ||
            (s != null && s.startsWith("018")) ||
            (s != null && s.startsWith("019"))
        ) {
            // For these prefixes exactly 10 characters are needed, e.g. "0161234567"; 11
            // characters fail.
            if (s != null && s.contains("-")) {
                fragment.binding.imageExtra2.visibility = View.GONE
                fragment.binding.smsSendCetification.isEnabled = false
                fragment.binding.textLabel4.visibility = View.VISIBLE
            } else if (s != null && s.length == 10) {
                fragment.binding.imageExtra2.visibility = View.VISIBLE
                fragment.binding.smsSendCetification.isEnabled = true
                fragment.binding.textLabel4.visibility = View.GONE
            } else {
                fragment.binding.imageExtra2.visibility = View.GONE
                fragment.binding.smsSendCetification.isEnabled = false
                fragment.binding.textLabel4.visibility = View.VISIBLE
            }
        } else {
            // Reached by any other prefix and by text shorter than three characters, e.g. "01",
            // which cannot match a prefix yet.
            fragment.binding.imageExtra2.visibility = View.GONE
            fragment.binding.smsSendCetification.isEnabled = false
            fragment.binding.textLabel4.visibility = View.VISIBLE
        }
    }
}
