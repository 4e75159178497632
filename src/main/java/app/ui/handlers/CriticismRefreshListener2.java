/*
 * Response handler for posting a criticism comment. On success it clears the input box, resets the
 * comment pager to page 1 and reloads the comments, so the new one appears; a failed post leaves
 * the input intact.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import com.belnovex.mobile.ActivityCriticismDetail;

public final class CriticismRefreshListener2 implements ResponseListener {

    public final ActivityCriticismDetail detail;

    public CriticismRefreshListener2(ActivityCriticismDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            detail.commentEditText.setText("");
            detail.commentPager.putParam("page", "1");
            detail.loadComments(true);
        }
    }
}
