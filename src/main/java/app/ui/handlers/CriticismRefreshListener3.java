/*
 * Pull-to-refresh on the criticism detail screen resets the comment pager to page 1 and reloads
 * the comments.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityCriticismDetail;

public final class CriticismRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {
    public final ActivityCriticismDetail activity;

    public CriticismRefreshListener3(ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        ActivityCriticismDetail activity = this.activity;
        activity.commentPager.putParam("page", "1");// 페이지 첫장부터
        // The pager is set to page 1 before this call, so the refresh starts from the top.
        activity.loadComments(false);// 다음페이지 조회 시작
    }
}
