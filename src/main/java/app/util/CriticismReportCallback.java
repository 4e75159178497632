/*
 * Opens the report screen for a criticism post after an accepted response. It sends the criticism
 * index, author id and name, book code and content, sets the criticism extra to true, and uses the
 * CRITICISM report type with the caller's target. The constructor takes an
 * ActivityCriticismDetail, so the later cast to Activity for the transition holds.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.model.CriticismInfo;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.ActivityCriticismDetail;

public final class CriticismReportCallback implements ResponseListener {
    private final CriticismInfo criticismInfo;
    private final String bookCode;
    private final Context context;
    /**
     * This is the index of the criticism being reported, passed through as the "criticism_idx"
     * extra.
     */
    private final String criticismIdx;
    private final ActivityCommentReport.ReportType reportTarget;

    public CriticismReportCallback(final CriticismInfo criticismInfo, final ActivityCriticismDetail context, final String criticismIdx, final String bookCode, final ActivityCommentReport.ReportType reportTarget) {
        this.criticismInfo = criticismInfo;
        this.context = (Context)context;
        this.criticismIdx = criticismIdx;
        this.bookCode = bookCode;
        this.reportTarget = reportTarget;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // Only criticismInfo is checked for null. criticismIdx and bookCode are sent as given.
        if (ResponseHandler2.handleResponse(httpResponse2, true, true) && this.criticismInfo != null) {
            final Context context = this.context;
            final Intent intent = new Intent(context, ActivityCommentReport.class);
            intent.putExtra("criticism_idx", this.criticismIdx);
            intent.putExtra("penalty_id", this.criticismInfo.memberId);
            intent.putExtra("penalty_name", this.criticismInfo.memberName);
            intent.putExtra("book_code", this.bookCode);
            intent.putExtra("criticism", true);
            intent.putExtra("contents", this.criticismInfo.content);
            // The report type is the constant CRITICISM rather than a stored field.
            intent.putExtra("report_type", ActivityCommentReport.ReportType2.CRITICISM);
            intent.putExtra("report_target", this.reportTarget);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
}
