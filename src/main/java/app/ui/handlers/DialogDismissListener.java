/*
 * Closes the PopupDialog held in the clicked view's tag, so the tag must be that dialog.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class DialogDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
