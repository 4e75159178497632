/*
 * Runs one of two tasks on an untyped target, chosen by caseId. A nonzero value casts it to
 * JFReader for clearKeepScreenOnFlag, and 0 casts it to JAReader for addReaderFragment, so the
 * target must match.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

public final class ReaderTaskRunnable implements Runnable {
    // Selects which task this runnable performs.
    public final int caseId;
    public final Object target;

    public ReaderTaskRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.caseId != 0) {
            JFReader.clearKeepScreenOnFlag((JFReader) this.target);
        } else {
            JAReader.addReaderFragment((JAReader) this.target);
        }
    }
}
