/*
 * Dismisses the PopupDialog held in the clicked view's tag; any other tag fails the cast.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class BlankCommentDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
