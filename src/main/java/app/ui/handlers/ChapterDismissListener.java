/*
 * Dismisses the PopupDialog stored as the clicked view's tag; a tag of another type fails the
 * cast.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public final class ChapterDismissListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
    }
}
