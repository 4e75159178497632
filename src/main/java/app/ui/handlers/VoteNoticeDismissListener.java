/*
 * Dismisses the no-selection vote notice, the PopupDialog held as the clicked view's tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class VoteNoticeDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
