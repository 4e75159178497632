/*
 * Dismisses the PopupDialog stored as the clicked view's tag, so the button must carry that tag.
 */
package app.adapter;

import android.view.View;

import app.popup.PopupDialog;

/**
 * 팝업창 listener
 */
public final class DismissClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View mView) {
        ((PopupDialog) mView.getTag()).dismiss();
    }
}
