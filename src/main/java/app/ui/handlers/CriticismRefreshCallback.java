/*
 * Reply handler queued by CriticismCommentDeleteListener. Unlike the submit callback, it leaves
 * the comment input alone and only reloads from page 1 when ResponseHandler2 accepts the response.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCriticismDetail;

/** After a comment delete, goes back to page 1 of the comment list. */
public final class CriticismRefreshCallback implements ResponseListener {
    public final ActivityCriticismDetail detail;

    public CriticismRefreshCallback(ActivityCriticismDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCriticismDetail detail = this.detail;
            // The page must be reset before loadComments(true) so the reload starts from page 1.
            detail.commentPager.putParam("page", "1");
            detail.loadComments(true);
        }
    }
}
