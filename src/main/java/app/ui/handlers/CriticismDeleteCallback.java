/*
 * Handles the reply to a criticism delete request. On success it records the detail screen's
 * position in preferences under str_key_criticism_delete. It then shows a notice whose button
 * dismisses the dialog and finishes the screen. A rejected reply leaves the screen open.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.R;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;

public final class CriticismDeleteCallback implements ResponseListener {
    public final ActivityCriticismDetail activity;
    public CriticismDeleteCallback(ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCriticismDetail v = this.activity;
            // Saved before the dialog shows, so the position is stored whether or not the dialog
            // button is ever pressed.
            PrefsHelper.putJsonValue(v.activity, "str_key_criticism_delete", "position", v.position);
            DialogRegistry.INSTANCE.showTagged(
                    v.activity,
                    "",
                    v.activity.getResources().getText(R.string.criticism_delete),
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View a1) {
                            ((PopupDialog) a1.getTag()).dismiss();
                            // The screen finishes only from the dialog button, after the dialog
                            // itself is dismissed.
                            v.finish();
                        }
                    }
            );
        }
    }
}
