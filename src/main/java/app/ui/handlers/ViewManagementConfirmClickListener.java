/*
 * Stores a chosen view type and notifies BelnovexRegisterViewMode before closing
 * ActivityViewManagement. When selectedViewType is -1, it closes without saving or notifying.
 */
package app.ui.handlers;

import android.view.View;

import app.prefs.PrefsHelper;

import com.belnovex.mobile.ActivityViewManagement;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterViewMode;

/** Saves the selected view type (if any) and closes. */
public final class ViewManagementConfirmClickListener implements View.OnClickListener {
    public final ActivityViewManagement management;

    public ViewManagementConfirmClickListener(ActivityViewManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        ActivityViewManagement management = this.management;
        int currentViewType = management.selectedViewType;
        if (currentViewType != -1) {
            // The argument order for putInt here is context, then value, then key.
            PrefsHelper.putInt(management.activity, currentViewType, "int_book_list_view_type");
            BelnovexRegisterViewMode.doSendViewMode();
        }
        management.finish();
    }
}
