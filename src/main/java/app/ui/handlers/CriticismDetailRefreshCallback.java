/*
 * Reply handler for a comment submitted on ActivityCriticismDetail. It acts only on a response
 * that ResponseHandler2 accepts; any other reply leaves the field and the list untouched.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * On a successful response: clear the input, reset to page 1 and reload the
 * comment list.
 */
public final class CriticismDetailRefreshCallback implements ResponseListener {
    public final ActivityCriticismDetail activity;

    public CriticismDetailRefreshCallback(ActivityCriticismDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCriticismDetail activity = this.activity;
            activity.commentEditText.setText("");
            // The page is reset in commentPager before loadComments runs, so the reload fetches
            // page 1 rather than the last page loaded.
            activity.commentPager.putParam("page", "1");
            activity.loadComments(true);
        }
    }
}
