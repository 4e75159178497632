/*
 * Swipe-to-refresh handler for comments: it resets the request's page parameter to "1" before
 * reloading, so a refresh always starts from the first page.
 */
package app.ui.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnovex.mobile.ActivityComment;

public final class CommentRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    public final ActivityComment activity;

    public CommentRefreshListener2(ActivityComment activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.request.putParam("page", "1");
        activity.requestPage(false);
    }
}
