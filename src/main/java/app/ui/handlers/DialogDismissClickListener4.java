package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Dismisses the dialog attached as the clicked view's tag. */
public final class DialogDismissClickListener4 implements View.OnClickListener {
    /**
     * Expects the PopupDialog as the view tag. Any other tag throws on the cast.
     */
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
