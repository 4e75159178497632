/*
 * Pull-to-refresh on the notice screen sets the request back to page 1 and reloads the notices.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityNotice;

public final class NoticeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ActivityNotice activity;
    public NoticeRefreshListener(ActivityNotice activity) {
        this.activity = activity;
    }
    @Override
    public final void onRefresh() {
        ActivityNotice activity = this.activity;
        activity.request.putParam("page", "1");// 페이지 첫장부터
        // Called after the page reset, so the reload starts at the first page.
        activity.loadNotices(false);// 다음페이지 조회 시작
    }
}
