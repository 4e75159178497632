/*
 * Dismisses the PopupDialog that the clicked button holds as its view tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class NoticeDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
