/*
 * Keeps the info management screen's content in step with its tabs: selecting a tab stores its
 * position as mainTabIndex, then rebuilds the shown content.
 */
package app.ui.handlers;

import com.belnovex.mobile.V3activityInfoManagement;

public final class ManagementTabListener implements com.google.android.material.tabs.TabLayout.OnTabSelectedListener {

    public final V3activityInfoManagement management;

    public ManagementTabListener(V3activityInfoManagement management) {
        this.management = management;
    }

    /**
     * Reselecting or leaving a tab does nothing, so tapping the current tab does not reload it.
     */
    @Override
    public final void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
        management.mainTabIndex = tab.getPosition();
        management.showContentFragment();
    }

    @Override
    public final void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
    }
}
