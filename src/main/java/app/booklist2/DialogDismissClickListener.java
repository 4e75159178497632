/*
 * Dismisses the PopupDialog stored as the clicked view's tag, so that view's tag must hold a
 * PopupDialog.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class DialogDismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
