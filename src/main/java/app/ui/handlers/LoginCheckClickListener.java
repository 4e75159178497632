/*
 * Runs the static password check of V3ActivityLoginCheck for the held activity on each click;
 * LoginCheckKeyListener triggers the same check from the Enter key.
 */
package app.ui.handlers;

import com.belnovex.mobile.V3ActivityLoginCheck;

public final class LoginCheckClickListener implements android.view.View.OnClickListener
{

    public final V3ActivityLoginCheck activity;

    public LoginCheckClickListener(V3ActivityLoginCheck instance)
    {
        activity = instance;
    }

    @Override
    public final void onClick(android.view.View view)
    {
        V3ActivityLoginCheck.checkPassword(activity);
    }
}
