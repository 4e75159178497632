/*
 * Forwards the click to confirmCancel on the profile management screen it was built with, adding
 * no checks of its own.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.V3activityProfileManagement;

public final class ProfileRefreshClickListener2 implements View.OnClickListener {
    public final V3activityProfileManagement management;

    public ProfileRefreshClickListener2(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        int i = V3activityProfileManagement.DEFAULT_INDEX;
        this.management.confirmCancel();
    }
}
