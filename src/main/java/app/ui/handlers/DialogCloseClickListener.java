/*
 * Serves as the cancel action of ViewManagementCloseClickListener's confirm dialog. The clicked
 * view must carry a PopupDialog as its tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Simply dismisses the tagged dialog. */
public final class DialogCloseClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
