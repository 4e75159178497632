/*
 * After a successful response, resets the comment screen's request to page 1 and reloads its list.
 * A response rejected by ResponseHandler2.handleResponse leaves the list unchanged.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityComment;

/**
 * 댓글 목록 새로고침 콜백.
 */
public final class CommentRefreshCallback implements ResponseListener {
  public final ActivityComment commentActivity;

  public CommentRefreshCallback(ActivityComment commentActivity) {
    this.commentActivity = commentActivity;
  }

  @Override
  public void OnNetDataComplete(HttpResponse2 response) {
    final ActivityComment comment = commentActivity;
    if (!ResponseHandler2.handleResponse(response, true, true)) return;
    comment.request.putParam("page", "1");
    comment.requestPage(true);
  }
}
