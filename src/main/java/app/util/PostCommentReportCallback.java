/*
 * Opens the report screen for a comment on a board post, after an accepted response with a
 * non-null commentInfo. It passes the author id and name, the text and the comment id, and sets
 * the criticism extra to true. It adds the POST_COMMENT report type, the caller's report target,
 * the board id and a fixed board value. Unlike the other report callbacks, it sends no book code.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.model.CommentSummary;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCommentReport;

public final class PostCommentReportCallback implements ResponseListener {
    private final String board;
    private final String boardId;
    private final CommentSummary commentInfo;
    private final Context context;
    private final ActivityCommentReport.ReportType2 reportType;
    private final ActivityCommentReport.ReportType reportTarget;

    public PostCommentReportCallback(final CommentSummary commentInfo, final Context context, final ActivityCommentReport.ReportType reportTarget, final String boardId) {
        this.reportType = ActivityCommentReport.ReportType2.POST_COMMENT;
        // board is the same fixed value for every instance; only boardId varies.
        this.board = "joarapost";
        this.commentInfo = commentInfo;
        this.context = context;
        this.reportTarget = reportTarget;
        this.boardId = boardId;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // This guard clause returns before any Intent is built when the response is rejected or
        // the comment is missing.
        if (!ResponseHandler2.handleResponse(httpResponse2, true, true) || this.commentInfo == null) {
            return;
        }
        final Context context = this.context;
        final Intent intent = new Intent(context, ActivityCommentReport.class);
        intent.putExtra("penalty_id", this.commentInfo.memberId);
        intent.putExtra("penalty_name", this.commentInfo.memberName);
        intent.putExtra("contents", this.commentInfo.comment);
        intent.putExtra("criticism", true);
        intent.putExtra("comment_idx", this.commentInfo.commentId);
        intent.putExtra("report_type", this.reportType);
        intent.putExtra("report_target", this.reportTarget);
        intent.putExtra("board_id", this.boardId);
        intent.putExtra("board", this.board);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }
}
