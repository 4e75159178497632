/*
 * Lets the Enter key run the same password check as the login-check button.
 */
package app.ui.handlers;

import com.belnovex.mobile.V3ActivityLoginCheck;

public final class LoginCheckKeyListener implements android.view.View.OnKeyListener
{

    public final V3ActivityLoginCheck activity;

    public LoginCheckKeyListener(V3ActivityLoginCheck instance)
    {
        activity = instance;
    }

    @Override
    public final boolean onKey(android.view.View view, int i, android.view.KeyEvent keyevent)
    {
        // Returning false lets the event continue to default handling.
        if (i == android.view.KeyEvent.KEYCODE_ENTER && keyevent.getAction() == android.view.KeyEvent.ACTION_UP)
        {
            V3ActivityLoginCheck.checkPassword(activity);
        }
        return false;
    }
}
