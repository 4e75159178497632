/*
 * Dismisses the purchase-permission notice, the PopupDialog held in the clicked view's tag.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class PurchaseNoticeDismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
