/*
 * Opens the comment report screen for a comment on a criticism, once the response is accepted and
 * commentInfo is non-null. It passes the comment author's id and name, the text, the comment id
 * and the book code. It sets the criticism extra to true and uses the CRITICISM_COMMENT report
 * type with the caller's report target.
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

public final class CriticismCommentReportCallback implements ResponseListener {
    private final CommentSummary commentInfo;
    private final Context context;
    private final String bookCode;
    /**
     * The constructor fixes this to CRITICISM_COMMENT, which is what separates these extras from
     * the COMMENT type sent by CommentReportCallback.
     */
    private final ActivityCommentReport.ReportType2 reportType;
    private final ActivityCommentReport.ReportType reportTarget;

    public CriticismCommentReportCallback(final CommentSummary commentInfo, final Context context, final String bookCode, final ActivityCommentReport.ReportType reportTarget) {
        this.reportType = ActivityCommentReport.ReportType2.CRITICISM_COMMENT;
        this.commentInfo = commentInfo;
        this.context = context;
        this.bookCode = bookCode;
        this.reportTarget = reportTarget;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // No chapter cid is sent here, unlike the plain comment report. A null commentInfo or a
        // rejected response starts nothing.
        if (ResponseHandler2.handleResponse(httpResponse2, true, true) && this.commentInfo != null) {
            final Context context = this.context;
            final Intent intent = new Intent(context, ActivityCommentReport.class);
            intent.putExtra("penalty_id", this.commentInfo.memberId);
            intent.putExtra("penalty_name", this.commentInfo.memberName);
            intent.putExtra("contents", this.commentInfo.comment);
            intent.putExtra("criticism", true);
            intent.putExtra("comment_idx", this.commentInfo.commentId);
            intent.putExtra("book_code", this.bookCode);
            intent.putExtra("report_type", this.reportType);
            intent.putExtra("report_target", this.reportTarget);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
}
