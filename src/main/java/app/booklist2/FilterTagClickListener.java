/*
 * Handles a click on a sub-tab filter view of the main tab pager. It first opens the shared
 * progress popup unless one is already tracked in preferences. For a view tagged with a SubTab, it
 * selects that sub tab, writes the tag's parameters into the affected custom tabs' requests after
 * resetting them to page 1, and hands the updated tabs to the pager adapter. Tab styles are
 * refreshed on every click.
 */
package app.booklist2;

import android.view.View;

import app.model.SubTab;
import app.net.HttpRequest;
import app.popup.PopupQueue;
import app.prefs.PrefsHelper;
import app.util.RequestCounter;

public final class FilterTagClickListener implements View.OnClickListener {
    public final MainTabPagerFragment fragment;

    public FilterTagClickListener(MainTabPagerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The popup id is shared through preferences with the list fragments, whose finallyProcess
        // closes the popup and resets the id to 0.
        if (PrefsHelper.getInt(fragment.getActivity(), "int_set_tab_list_type_progress_loader_id") <= 0) {
            int id3 = 5000000 + RequestCounter.INSTANCE.getNumber();
            PrefsHelper.putInt(fragment.getActivity(), id3, "int_set_tab_list_type_progress_loader_id");
            PopupQueue.INSTANCE.showFor(fragment.getActivity(), id3);
        }
        // Views without a SubTab tag still get the popup and the style refresh.
        if (v.getTag() instanceof SubTab) {
            SubTab tabInfo = (SubTab)v.getTag();
            fragment.selectSubTab(tabInfo.position);

            // 커스텀 탭 재설정(필터 적용)
            if (fragment.customTabs != null && fragment.customTabs.size() > 0) {
                // A parentPosition outside the list, such as -1, applies the filter to every
                // custom tab. A valid one touches only that tab.
                if (tabInfo.parentPosition < 0 || fragment.customTabs.size() <= tabInfo.parentPosition) {
                    for (int i = 0; i < fragment.customTabs.size(); i++) {
                        HttpRequest request = fragment.customTabs.get(i).request;
                        if (request != null) {
                            // The page is reset before the tag's parameters are set, so a page
                            // value among those parameters would take precedence.
                            request.putParam("page", "1");
                            for (int j = 0; j < tabInfo.parameters.size(); j++) {
                                request.setParam(tabInfo.parameters.get(j));
                            }
                            fragment.customTabs.get(i).bindRequest(request);
                        }
                    }
                } else {
                    HttpRequest request = fragment.customTabs.get(tabInfo.parentPosition).request;
                    if (request != null) {
                        request.putParam("page", "1");
                        for (int j = 0; j < tabInfo.parameters.size(); j++) {
                            request.setParam(tabInfo.parameters.get(j));
                        }
                        fragment.customTabs.get(tabInfo.parentPosition).bindRequest(request);
                    }
                }

                // 커스텀 탭 업데이트
                fragment.pagerAdapter.setTabItems(fragment.customTabs);
            }
        }
        fragment.updateTabStyles();
    }

}
