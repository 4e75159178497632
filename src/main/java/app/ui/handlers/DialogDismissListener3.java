/*
 * Closes the PopupDialog that the clicked view carries as its tag; that tag must hold one.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class DialogDismissListener3 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
