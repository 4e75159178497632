/*
 * Dismisses the jackpot notice, the PopupDialog held in the clicked view's tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class JackpotDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
