package app.ui.handlers;

import com.belnovex.mobile.V3activityInfoManagement;

/**
 * Only selection acts. Reselecting or leaving a tab does nothing.
 */
public final class ManagementTabListener implements com.google.android.material.tabs.TabLayout.d_2 {

    public final V3activityInfoManagement management;

    public ManagementTabListener(V3activityInfoManagement management) {
        this.management = management;
    }

    @Override
    public final void onTabReselected(com.google.android.material.tabs.TabLayout.g_2 tab) {
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.TabLayout.g_2 tab) {
        // The index is stored before showContentFragment is called.
        management.mainTabIndex = tab.d;
        management.showContentFragment();
    }

    @Override
    public final void onTabUnselected(com.google.android.material.tabs.TabLayout.g_2 tab) {
    }
}
