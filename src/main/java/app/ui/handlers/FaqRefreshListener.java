/*
 * Pull-to-refresh on the FAQ screen resets the list request to page 1 and then requests the list
 * again, so the reload starts at the first page.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityFAQ;

public final class FaqRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ActivityFAQ activity;

    public FaqRefreshListener(ActivityFAQ activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.listRequest.putParam("page", "1");
        activity.requestList(false);
    }
}
