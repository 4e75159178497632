/*
 * Runs one of two deferred tasks on a stored fragment, chosen by caseId: a nonzero value treats it
 * as a JFReader and 0 as a ReaderBottomMenu, so the fragment's class must fit the caseId.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import androidx.fragment.app.Fragment;

public final class FragmentRunnable implements Runnable {
    // Selects which task this runnable performs.
    public final int caseId;
    public final Fragment fragment;

    public FragmentRunnable(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.caseId != 0) {
            JFReader.sendBestIndexOnCreate((JFReader) this.fragment);
        } else {
            ReaderBottomMenu.pauseAutoScrollAfterCommentsOpen((ReaderBottomMenu) this.fragment);
        }
    }
}
