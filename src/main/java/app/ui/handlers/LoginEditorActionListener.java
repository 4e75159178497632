/*
 * Lets the keyboard's Done key run the password check on the login check screen.
 */
package app.ui.handlers;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belnovex.mobile.V3ActivityLoginCheck;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final V3ActivityLoginCheck activity;
    public LoginEditorActionListener(V3ActivityLoginCheck activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true for Done marks the action as consumed; any other action returns false so
        // default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            V3ActivityLoginCheck.checkPassword(activity);
            return true;
        }
        return false;
    }
}
