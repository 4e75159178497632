/*
 * Popup button handler that closes the popup held in the view's tag and opens the login screen
 * from the criticism detail activity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.popup.PopupDialog;

import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.view.login.ActivityLogIn;

public final class LoginRedirectListener implements View.OnClickListener {

    public final ActivityCriticismDetail activity;

    public LoginRedirectListener(final ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ((PopupDialog) view.getTag()).dismiss();
        final Intent intent = new Intent(activity.activity, ActivityLogIn.class);
        activity.activity.startActivity(intent);
        // Passing zero for both animation resources turns off the enter and exit transitions.
        activity.activity.overridePendingTransition(0, 0);
    }
}
