/*
 * On any touch, hides the keyboard and shows the button container.
 */
package app.booklist2

import android.view.MotionEvent
import android.view.View
import app.ui.binding.PasswordChangeBinding

class DropdownTouchListener(
    val binding: PasswordChangeBinding,
    val fragment: PasswordChangeFragment
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        fragment.hideKeyboard()
        binding.buttonContainer.visibility = View.VISIBLE
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
