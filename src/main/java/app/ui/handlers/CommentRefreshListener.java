/*
 * Resets the comment pager's page parameter to 1 and then asks the comment activity to request
 * comments again, passing false.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityCommentV2;

/** Pull-to-refresh — reloads comments from page 1. */
public final class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public CommentRefreshListener(ActivityCommentV2 activity) { this.activity = activity; }
    public final ActivityCommentV2 activity;

    @Override
    public void onRefresh() {
        ActivityCommentV2 a = activity;
        a.pager.putParam("page", "1");
        a.requestComments(false);
    }
}
