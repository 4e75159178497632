/*
 * Forwards a click to one of two static ReaderBottomMenu handlers, chosen by the caseId fixed at
 * construction, passing the stored menu and the clicked view.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class BottomMenuToggleClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderBottomMenu menu;

    public BottomMenuToggleClickListener(ReaderBottomMenu menu, int caseId) {
        this.caseId = caseId;
        this.menu = menu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero caseId goes to openNextChapter; only 0 reaches toggleAutoScroll.
        if (this.caseId != 0) {
            ReaderBottomMenu.openNextChapter(this.menu, view);
        } else {
            ReaderBottomMenu.toggleAutoScroll(this.menu, view);
        }
    }
}
