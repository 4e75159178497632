/*
 * Pull-to-refresh for the supporter list: it sets the shared request's page parameter back to 1
 * and then asks the activity for a page, passing false.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityBookSupporterList;

/**
 * Resets page then reloads.
 */
public final class SupporterListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ActivityBookSupporterList list;

    public SupporterListRefreshListener(ActivityBookSupporterList list) {
        this.list = list;
    }


    /** Reset page=1 then load. */
    @Override public void onRefresh() {
        list.request.putParam("page", "1");
        list.requestPage(false);
    }

}
