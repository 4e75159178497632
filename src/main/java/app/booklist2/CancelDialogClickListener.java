/*
 * Dismisses the PopupDialog stored as the clicked view's tag, so the view must carry that tag.
 */
package app.booklist2;

import android.view.View;

import app.popup.PopupDialog;

public final class CancelDialogClickListener implements  View.OnClickListener {
    public CancelDialogClickListener() {
    }

    @Override
    public void onClick(View v) {
        ((PopupDialog) v.getTag()).dismiss();

    }
}
