/*
 * Applies the result of a comment edit to the list already loaded in ActivityComment, using the
 * position and new text captured when the edit was sent. When ResponseHandler2 rejects the
 * response, nothing here changes.
 */
package app.ui.handlers;

import com.belnovex.mobile.ActivityComment;

import app.adapter.CommentAdapter;
import app.model.CommentDetail;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

// ActivityComment 댓글 수정 응답 리스너: 성공 시 입력창 초기화 + page=1 재설정 후
// 해당 position 댓글 텍스트만 교체하고 편집 상태 해제, position이 범위 밖이면 목록 재조회.
public final class CommentEditCallback implements ResponseListener {

    public final ActivityComment activity;
    public final int position;
    public final String text;

    public CommentEditCallback(ActivityComment activity, int position, String text) {
        this.activity = activity;
        this.position = position;
        this.text = text;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            ActivityComment activityComment = this.activity;
            activityComment.commentInput.setText("");
            activityComment.request.putParam("page", "1");
            int comment_type = this.position;
            // A stale position, for example 5 after the list shrank to 3 items, cannot be patched,
            // so the whole list is requested again.
            if (activityComment.adapter.getItemCount() <= comment_type || comment_type < 0) {
                activityComment.requestPage(true);
            } else {
                CommentDetail commentDetail = (CommentDetail) activityComment.adapter.getItem(comment_type);
                commentDetail.comment = this.text;
                CommentAdapter commentAdapter = activityComment.adapter;
                // The edited object is written back at the same index before edit states are reset
                // and that single row is redrawn.
                commentAdapter.comments.set(comment_type, commentDetail);
                commentAdapter.resetEditStates();
                commentAdapter.notifyItemChanged(comment_type);
            }
        }
    }
}
