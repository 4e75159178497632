/*
 * Closes the PopupDialog that was stored in the clicked view's tag; any other tag type fails the
 * cast.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class CloseDialogClickListener implements View.OnClickListener {
    public CloseDialogClickListener() {
    }

    @Override
    public void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
