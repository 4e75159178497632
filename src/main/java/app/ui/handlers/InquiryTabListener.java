/*
 * Tab listener for the inquiry screen that records the newly selected tab's position on the
 * activity and then rebuilds the shown fragment.
 */
package app.ui.handlers;

import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.ActivityInquiry;

public final class InquiryTabListener implements TabLayout.OnTabSelectedListener {
    public final ActivityInquiry activity;

    public InquiryTabListener(final ActivityInquiry activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(final TabLayout.Tab tab) {}

    @Override
    public final void onTabSelected(final TabLayout.Tab tab) {
        // The position is stored before showInitialFragment runs. Reselecting the current tab does nothing.
        activity.mainTabIndex = tab.getPosition();
        activity.showInitialFragment();
    }

    @Override
    public final void onTabUnselected(final TabLayout.Tab tab) {}
}
