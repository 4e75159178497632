/*
 * Forwards each touch on a comment user-report view to ReaderCommentUserReport.onEditTouch with
 * the stored report and binding. Its result is returned, so Android knows whether the event was
 * consumed.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.MotionEvent;
import android.view.View;

import app.ui.binding.CommentUserReportHandler;

public final class CommentReportTouchListener implements View.OnTouchListener {
    public final ReaderCommentUserReport report;
    public final CommentUserReportHandler binding;

    /**
     * The constructor takes the binding first, while the handler receives the report first.
     */
    public CommentReportTouchListener(CommentUserReportHandler binding, ReaderCommentUserReport report) {
        this.report = report;
        this.binding = binding;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return ReaderCommentUserReport.onEditTouch(this.report, this.binding, view, motionEvent);
    }
}
