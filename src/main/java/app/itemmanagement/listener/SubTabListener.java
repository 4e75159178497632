/*
 * Stores the selected sub-tab position on the activity and reloads the list. Reselecting a tab or
 * leaving one does nothing.
 */
package app.itemmanagement.listener;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.itemManagement.ActivityItemManagement;

public final class SubTabListener implements TabLayout.OnTabSelectedListener {
    public final ActivityItemManagement activity;

    public SubTabListener(ActivityItemManagement activity) {
        this.activity = activity;
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        ActivityItemManagement activityItemManagement = this.activity;
        activityItemManagement.subTab = Integer.valueOf(position);
        // Unlike the other listeners on this activity, this one passes true to loadList.
        activityItemManagement.loadList(true);
    }

    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
