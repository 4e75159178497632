/*
 * Handles closing ActivityViewManagement. It closes at once when no new view type was chosen;
 * otherwise it asks first, and the screen closes only if the user confirms.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.DialogRegistry;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.ActivityViewManagement;
import com.belnovex.mobile.R;

/** Asks for confirmation when the view type was changed, otherwise closes. */
public final class ViewManagementCloseClickListener implements View.OnClickListener {
    public final ActivityViewManagement management;

    public ViewManagementCloseClickListener(ActivityViewManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        ActivityViewManagement management = this.management;
        int currentViewType = management.selectedViewType;
        // -1 means nothing was chosen. Choosing the type already stored also closes directly, for
        // example stored 2 and selected 2.
        if (currentViewType == -1 || currentViewType == PrefsHelper.getInt(management.activity, "int_book_list_view_type")) {
            management.finish();
            return;
        }
        // Confirming finishes through ViewManagementDismissListener. Cancelling only dismisses the
        // dialog through DialogCloseClickListener and leaves the screen open.
        DialogRegistry.INSTANCE.showConfirm(management.activity, "", management.getResources().getString(R.string.view_management_btn_cancel_check_notice), new ViewManagementDismissListener(management), new DialogCloseClickListener());
    }
}
