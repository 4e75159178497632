/*
 * Dismisses the PopupDialog stored as the clicked view's tag; the tag must be a PopupDialog, or
 * the click throws.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Generic dialog dismiss — tag holds PopupDialog. */
public final class DialogDismissClickListener implements View.OnClickListener {
    public DialogDismissClickListener() {}

    @Override
    public void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
