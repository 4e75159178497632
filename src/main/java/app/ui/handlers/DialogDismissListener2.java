/*
 * Dismisses the PopupDialog held in the clicked view's tag; other tag types fail the cast.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class DialogDismissListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
