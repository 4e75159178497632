/*
 * Runs one of two static JFReader methods on the stored reader, chosen by caseId: nonzero calls
 * onViewCreatedStopAutoScroll, and 0 calls stopAutoScrollOnKeyUp.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

public final class JFReaderRunnable implements Runnable {
    // Selects which task this runnable performs.
    public final int caseId;
    public final JFReader reader;

    public JFReaderRunnable(JFReader reader, int caseId) {
        this.caseId = caseId;
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.caseId != 0) {
            JFReader.onViewCreatedStopAutoScroll(this.reader);
        } else {
            JFReader.stopAutoScrollOnKeyUp(this.reader);
        }
    }
}
