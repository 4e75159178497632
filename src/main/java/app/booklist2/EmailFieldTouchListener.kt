/*
 * Turns a press on the email area into editing. On ACTION_DOWN the preview and check-mark images
 * hide, and the email field takes focus with the cursor at its end. The soft keyboard is then
 * requested for it.
 */
package app.booklist2

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.binding.ContentLayoutBinding

class EmailFieldTouchListener(
    val binding: ContentLayoutBinding,
    val fragment: InfoMemberFragment
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            binding.previewNewEmail.visibility = View.GONE
            binding.imageView3.visibility = View.GONE
            binding.newEmail.apply {
                requestFocus()
                hasFocus()
                setSelection(text.length)
            }
            val imm = fragment.requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.newEmail, InputMethodManager.SHOW_IMPLICIT)
        }
        // This is counted for every touch event, not only ACTION_DOWN. EmailFocusListener shows
        // its check mark only once the count is above zero.
        fragment.retryCount++
        return true
    }
}
