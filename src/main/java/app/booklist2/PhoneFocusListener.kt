/*
 * Validates the new phone number when its field gains focus and attaches a PhoneNumberWatcher
 * while it is being typed. Losing focus removes that watcher and hides the delete icon. One
 * watcher instance is used for both the add and the remove, so the removal finds the one that was
 * added. Validation sets three things together: imageExtra2's visibility, whether
 * smsSendCetification is enabled, and textLabel4's visibility.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class PhoneFocusListener(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : View.OnFocusChangeListener {

    /**
     * Created once per listener, tied to the fragment.
     */
    private val phoneWatcher = PhoneNumberWatcher(fragment)

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val watcher = phoneWatcher
        if (hasFocus) {
            binding.newPhoneNumber.addTextChangedListener(watcher)
            // The checks use the text as it stands when focus arrives. Edits after that reach only
            // phoneWatcher.
            val text = binding.newPhoneNumber.text.toString()
            // phoneImgInputDelete shows only while the focused field holds text. Losing focus always hides
            // it.
            if (text.length > 0) {
                binding.phoneImgInputDelete.visibility = View.VISIBLE
            } else {
                binding.phoneImgInputDelete.visibility = View.GONE
            }
            // A number starting with 010 is accepted only as 11 characters with no hyphen, e.g.
            // 01012345678. A hyphen disables smsSendCetification but leaves the icon and label as they
            // were.
            if (text.startsWith("010")) {
                if (!text.contains("-")) {
                    if (text.length == 11) {
                        binding.imageExtra2.visibility = View.VISIBLE
                        binding.smsSendCetification.setEnabled(true)
                        binding.textLabel4.visibility = View.GONE
                    } else {
                        binding.imageExtra2.visibility = View.GONE
                        binding.smsSendCetification.setEnabled(false)
                        binding.textLabel4.visibility = View.VISIBLE
                    }
                } else {
                    binding.smsSendCetification.setEnabled(false)
                }
            } else if (!text.startsWith("011") && !text.startsWith("016") && 
                       !text.startsWith("017") && !text.startsWith("018") && 
                       !text.startsWith("019")) {
                binding.imageExtra2.visibility = View.GONE
                binding.smsSendCetification.setEnabled(false)
                binding.textLabel4.visibility = View.VISIBLE
            } else if (!text.contains("-")) {
                if (text.length == 10) {
                    binding.imageExtra2.visibility = View.VISIBLE
                    binding.smsSendCetification.setEnabled(true)
                    binding.textLabel4.visibility = View.GONE
                } else {
                    binding.imageExtra2.visibility = View.GONE
                    binding.smsSendCetification.setEnabled(false)
                    binding.textLabel4.visibility = View.VISIBLE
                }
            } else {
                binding.imageExtra2.visibility = View.GONE
                binding.smsSendCetification.setEnabled(false)
                binding.textLabel4.visibility = View.VISIBLE
            }
        } else {
            binding.phoneImgInputDelete.visibility = View.GONE
            binding.newPhoneNumber.removeTextChangedListener(watcher)
        }
    }
}
