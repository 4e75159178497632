package app.login.ui

import android.view.KeyEvent
import android.view.View

/**
 * Enter in the password field sends the login, as the login button does. Returning false lets the
 * event continue to default handling.
 */
class EnterKeyListener(private val fragment: LoginFragment) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up half is acted on, so one press sends one request.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            fragment.submitLogin()
        }
        return false
    }
}
