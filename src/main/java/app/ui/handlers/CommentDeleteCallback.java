package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import com.belnovex.mobile.ActivityCommentV2;

/**
 * ActivityCommentV2 comment-delete response: on success the list is reloaded from page 1, as
 * CommentRefreshCallback does for ActivityComment.
 */
public final class CommentDeleteCallback implements ResponseListener {
    public final ActivityCommentV2 activity;

    public CommentDeleteCallback(ActivityCommentV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (!ResponseHandler2.handleResponse(response, true, true)) return;
        activity.pager.putParam("page", "1");
        activity.requestComments(true);
    }
}
