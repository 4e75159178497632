/*
 * Runs one of three tasks on an untyped target, cast by caseId. A value of 0 needs a JFReader for
 * SetObserveChapterCallback, 1 needs a JFReader for onPauseStopAutoScroll, and any other value
 * needs a CommentReportHandler.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import app.ui.binding.CommentReportHandler;

public final class ObserverRunnable implements Runnable {
    // Selects which task this runnable performs.
    public final int caseId;
    public final Object target;

    public ObserverRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        if (i == 0) {
            SetObserveChapterCallback.startTtsFromReader((JFReader) this.target);
        } else if (i != 1) {
            ReaderCommentReport.showSubmitBoxOnFocusLost((CommentReportHandler) this.target);
        } else {
            JFReader.onPauseStopAutoScroll((JFReader) this.target);
        }
    }
}
