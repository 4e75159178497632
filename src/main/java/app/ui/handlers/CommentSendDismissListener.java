/*
 * Dismisses the PopupDialog that the clicked button carries as its view tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class CommentSendDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
