/*
 * Closes the PopupDialog kept in the clicked view's tag; a tag of any other type makes the cast
 * throw.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Generic dialog dismiss — tag holds PopupDialog. */
public final class TagDialogDismissListener implements View.OnClickListener {
    public TagDialogDismissListener() {}
    @Override
    public void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
