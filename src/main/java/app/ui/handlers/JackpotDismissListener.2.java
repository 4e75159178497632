package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

/** Dismisses the jackpot-result dialog shown by CommentResultCallback. */
public final class JackpotDismissListener implements View.OnClickListener {
    /**
     * Expects the PopupDialog as the view tag. Any other tag throws on the cast.
     */
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
