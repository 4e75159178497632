/*
 * Dismisses the popup dialog held as the clicked view's tag; the tag must be a PopupDialog.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class DismissButtonListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();
    }
}
