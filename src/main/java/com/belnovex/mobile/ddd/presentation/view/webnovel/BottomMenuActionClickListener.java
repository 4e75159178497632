/*
 * Forwards a click to one of two static ReaderBottomMenu handlers, chosen by the caseId fixed at
 * construction, passing the stored menu and the clicked view.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class BottomMenuActionClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderBottomMenu menu;

    public BottomMenuActionClickListener(ReaderBottomMenu menu, int caseId) {
        this.caseId = caseId;
        this.menu = menu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero caseId takes this branch; only 0 reaches the auto-scroll speed handler.
        if (this.caseId != 0) {
            ReaderBottomMenu.playNextTtsLine(this.menu, view);
        } else {
            ReaderBottomMenu.increaseAutoScrollSpeed(this.menu, view);
        }
    }
}
