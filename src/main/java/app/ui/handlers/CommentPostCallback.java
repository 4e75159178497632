/*
 * After a successful comment post, clears the input box and reloads the comment list from page 1
 * so the list is fetched again. A rejected reply changes nothing.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityCommentV2;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class CommentPostCallback implements ResponseListener {
    public final ActivityCommentV2 activity;
    public CommentPostCallback(ActivityCommentV2 v) {
        this.activity = v;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityCommentV2 v = this.activity;
            v.contentsEdit.setText("");//성공하면 텍스트 초기
            // The page is reset before requestComments so the reload uses page 1, not whatever
            // page the pager last held.
            v.pager.putParam("page", "1");
            v.requestComments(true);
        }
    }
}
