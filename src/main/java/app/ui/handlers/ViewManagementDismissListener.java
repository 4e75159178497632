/*
 * Positive action of the confirm dialog raised by ViewManagementCloseClickListener. It dismisses
 * that dialog from the clicked view's tag, then finishes the screen without saving the selected
 * type.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

import com.belnovex.mobile.ActivityViewManagement;

/** Dismisses the confirm dialog and closes the screen. */
public final class ViewManagementDismissListener implements View.OnClickListener {
    public final ActivityViewManagement management;

    public ViewManagementDismissListener(ActivityViewManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        this.management.finish();
    }
}
