/*
 * Handles the reply to posting a comment. On an accepted response it reloads the comment list from
 * the first page and shows a short confirmation toast.
 */
package app.ui.handlers;

import android.widget.Toast;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCommentV2;
import com.belnovex.mobile.R;

public final class CommentSentCallback implements ResponseListener {

    public final ActivityCommentV2 activity;

    public CommentSentCallback(final ActivityCommentV2 activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        final ActivityCommentV2 outer = this.activity;
        if(ResponseHandler2.handleResponse(response, true, true)) {
            // Resetting the page parameter to 1 before requestComments makes the reload fetch the
            // first page rather than the current one.
            outer.pager.putParam("page", "1");
            outer.requestComments(true);
            Toast.makeText(outer.activity, outer.activity.getResources().getString(R.string.comment_v2_notice_send), Toast.LENGTH_SHORT).show();
        }
    }
}
