/*
 * Toggles whether expired items are included and then reloads the list. The switch works inversely
 * to the flag: checked sets includeExpired to "N" and unchecked sets it to "Y". On main tab 0 the
 * state filter follows, as "hold" for "N" and "all" for "Y". If AppUtils.hasText rejects the
 * current flag, nothing is changed.
 */
package app.itemmanagement.listener;

import android.widget.CompoundButton;

import com.belnovex.mobile.itemManagement.ActivityItemManagement;

import app.util.AppUtils;

public final class HoldToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityItemManagement activity;

    public HoldToggleListener(ActivityItemManagement activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ActivityItemManagement activityItemManagement = this.activity;
        if (AppUtils.hasText(activityItemManagement.includeExpired)) {
            if (isChecked) {
                activityItemManagement.includeExpired = "N";
            } else {
                activityItemManagement.includeExpired = "Y";
            }
            if (activityItemManagement.mainTab == 0) {
                if (activityItemManagement.includeExpired.equals("N")) {
                    activityItemManagement.stateFilter = "hold";
                } else if (activityItemManagement.includeExpired.equals("Y")) {
                    activityItemManagement.stateFilter = "all";
                }
            }
        }
        // The reload runs in every case, even when the flag was left as it was.
        this.activity.loadList(false);
    }
}
