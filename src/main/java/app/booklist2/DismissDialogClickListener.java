/*
 * Dismisses the PopupDialog held in the clicked view's tag, so that tag must be a PopupDialog.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        ((PopupDialog)v.getTag()).dismiss();
    }
}
