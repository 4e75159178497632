/*
 * Opens the book report screen when a network response is accepted and a book detail was supplied.
 * The Intent carries the book code, title, writer name and writer id, starts ActivityBookReport
 * and turns off the transition animation.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.ActivityBookReport;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;

public final class BookReportCallback implements ResponseListener {
    private final ItemBookDetailInfo bookDetail;
    private final Context context;

    public BookReportCallback(final ItemBookDetailInfo bookDetail, final Context context) {
        this.bookDetail = bookDetail;
        this.context = context;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // Both conditions must hold, so a rejected response or a null bookDetail leaves the
        // current screen unchanged.
        if (ResponseHandler2.handleResponse(httpResponse2, true, true) && this.bookDetail != null) {
            final Context context = this.context;
            final Intent intent = new Intent(context, ActivityBookReport.class);
            intent.putExtra("book_code", this.bookDetail.getBook_code());
            // String.format with "%s" turns the value into text, so a null subject arrives as the
            // string "null" rather than as a null extra.
            intent.putExtra("Title", String.format("%s", this.bookDetail.getSubject()));
            intent.putExtra("Writer", String.format("%s", this.bookDetail.getWriter_name()));
            intent.putExtra("Writer_Id", String.format("%s", this.bookDetail.getWriter_id()));
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }
}
