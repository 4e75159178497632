package app.login.ui

import android.view.MotionEvent
import android.view.View
import app.util.AppUtils

/**
 * A touch on the login form outside the fields hides the soft keyboard. Returning false lets the
 * scroll view go on handling the touch.
 */
class TouchListener(private val fragment: LoginFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val activity = fragment.activity
        if (activity != null && event.action == MotionEvent.ACTION_DOWN) {
            AppUtils.hideSoftKeyboard(activity, null)
        }
        return false
    }
}
