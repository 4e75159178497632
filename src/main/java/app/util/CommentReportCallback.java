/*
 * Opens the comment report screen after a network response is accepted. It passes the comment's
 * cid, id, author id, author name and text, along with the book code, the fixed COMMENT report
 * type and the caller's report target. A rejected response or a null comment opens nothing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.model.CommentDetail;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCommentReport;

public final class CommentReportCallback implements ResponseListener {
    private final CommentDetail commentInfo;
    private final Context context;
    private final String bookCode;
    /**
     * reportType is fixed to COMMENT by the constructor. reportTarget is supplied by the caller
     * and travels as a separate extra.
     */
    private final ActivityCommentReport.ReportType2 reportType;
    private final ActivityCommentReport.ReportType reportTarget;

    public CommentReportCallback(final CommentDetail commentInfo, final Context context, final String bookCode, final ActivityCommentReport.ReportType reportTarget) {
        this.reportType = ActivityCommentReport.ReportType2.COMMENT;
        this.commentInfo = commentInfo;
        this.context = context;
        this.bookCode = bookCode;
        this.reportTarget = reportTarget;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        if (ResponseHandler2.handleResponse(httpResponse2, true, true) && this.commentInfo != null) {
            final Context context = this.context;
            final Intent intent = new Intent(context, ActivityCommentReport.class);
            // The chapter cid is sent only by this callback; the criticism, criticism comment and
            // post comment callbacks do not include it.
            intent.putExtra("book_chapter_cid", this.commentInfo.cid);
            intent.putExtra("comment_idx", this.commentInfo.commentId);
            intent.putExtra("penalty_id", this.commentInfo.memberId);
            intent.putExtra("penalty_name", this.commentInfo.memberName);
            intent.putExtra("contents", this.commentInfo.comment);
            intent.putExtra("book_code", this.bookCode);
            intent.putExtra("report_type", this.reportType);
            intent.putExtra("report_target", this.reportTarget);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
}
