/*
 * Confirms a comment deletion from a popup. It dismisses the PopupDialog stored as the clicked
 * view's tag, builds the delete request for the stored comment id through ApiRequests, and queues
 * it with CommentDeleteCallback handling the reply.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCommentV2;

import app.net.HttpRequest;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.util.RequestCounter;

public final class CommentDeleteListener implements View.OnClickListener {
    public final ActivityCommentV2 activity;
    public final String commentId;
    public CommentDeleteListener(ActivityCommentV2 activity, String commentId) {
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();
        ActivityCommentV2 v = this.activity;
        // 댓글 삭제 요청
        HttpRequest request = ApiRequests.deleteBookComment(v.activity, commentId);
        // The request id is the counter value plus 4000000; for example, 7 becomes 4000007.
        int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
        CommentDeleteCallback commentDeleteCallback = new CommentDeleteCallback(v);
        v.getNetManager().enqueue(requestId, request, commentDeleteCallback, true);
    }
}
