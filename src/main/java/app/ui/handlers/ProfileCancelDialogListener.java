/*
 * Cancel button of the leave-confirmation popup, which dismisses the PopupDialog from the view's
 * tag and leaves the screen open.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class ProfileCancelDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
