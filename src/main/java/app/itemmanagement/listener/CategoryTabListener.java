/*
 * Rebuilds the sub-tab row whenever a main category tab is selected. It stores the main tab index
 * and resets subTab to 0. It then removes every sub-tab, adds one tab per title in that category's
 * row of subTabTitles, and selects sub-tab 0 if it exists.
 */
package app.itemmanagement.listener;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.itemManagement.ActivityItemManagement;

public final class CategoryTabListener implements TabLayout.OnTabSelectedListener {
    public final ActivityItemManagement activity;

    public CategoryTabListener(ActivityItemManagement activity) {
        this.activity = activity;
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void onTabSelected(TabLayout.Tab tab) {
        this.activity.mainTab = Integer.valueOf(tab.getPosition());
        ActivityItemManagement activityItemManagement = this.activity;
        activityItemManagement.subTab = 0;
        activityItemManagement.subTabLayout.removeAllTabs();
        // subTabTitles is indexed by main tab position, so it needs a row for every main tab.
        for (int i = 0; i < activityItemManagement.subTabTitles[activityItemManagement.mainTab].length; i++) {
            TabLayout tabLayout = activityItemManagement.subTabLayout;
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText((CharSequence) activityItemManagement.subTabTitles[activityItemManagement.mainTab][i]);
            tabLayout.addTab(newTab);
        }
        Integer num = activityItemManagement.subTab;
        // If a category has no titles, getTabAt(0) is null and no sub-tab gets selected.
        if (activityItemManagement.subTabLayout.getTabAt((int) num) != null) {
            activityItemManagement.subTabLayout.getTabAt((int) num).select();
        }
    }

    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
