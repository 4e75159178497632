package app.post;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

/**
 * Reply to editing a comment of a board post: on success the comments are loaded again from the
 * first page.
 */
public final class PostCommentCallback implements ResponseListener {
    public final ActivityPostDetail activity;

    public PostCommentCallback(ActivityPostDetail activity) {
        this.activity = activity;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            activity.reloadFromFirstPage();
        }
    }
}
