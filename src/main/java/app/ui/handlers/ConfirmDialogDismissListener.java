package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Dismisses the dialog attached as the clicked view's tag. */
public final class ConfirmDialogDismissListener implements View.OnClickListener {
    /**
     * The clicked view's tag must be a PopupDialog, or the cast throws.
     */
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
