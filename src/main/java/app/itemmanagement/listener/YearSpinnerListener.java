/*
 * Narrows the list to one calendar year when a year is picked in the spinner. It clears
 * monthRange, builds the start and end dates from the chosen entry of yearOptions, and reloads the
 * list.
 */
package app.itemmanagement.listener;

import android.view.View;
import android.widget.AdapterView;

import com.belnovex.mobile.itemManagement.ActivityItemManagement;

import app.util.AppUtils;

public final class YearSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ActivityItemManagement activity;

    public YearSpinnerListener(ActivityItemManagement activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is ignored, so picking the first entry leaves the dates and the list as they
        // are.
        if (position > 0) {
            ActivityItemManagement activityItemManagement = this.activity;
            activityItemManagement.monthRange = 0;
            // The year string is extended with January 1, 00:00:00 here and with December 31,
            // 23:59:59 below. Each result is passed to AppUtils.formatDateString with the pattern
            // yyyyMMdd.
            activityItemManagement.startDate = AppUtils.formatDateString(activityItemManagement.yearOptions[position] + "0101000000", "yyyyMMdd");
            ActivityItemManagement activityItemManagement2 = this.activity;
            activityItemManagement2.endDate = AppUtils.formatDateString(activityItemManagement2.yearOptions[position] + "1231235959", "yyyyMMdd");
            this.activity.loadList(false);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
