/*
 * Forwards a click to one of two static ReaderBottomMenu handlers, chosen by the caseId fixed at
 * construction, passing the stored menu and the clicked view.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class BottomMenuClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderBottomMenu menu;

    public BottomMenuClickListener(ReaderBottomMenu menu, int caseId) {
        this.caseId = caseId;
        this.menu = menu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero caseId plays the previous TTS line; only 0 reaches the support handler.
        if (this.caseId != 0) {
            ReaderBottomMenu.playPreviousTtsLine(this.menu, view);
        } else {
            ReaderBottomMenu.onSupportClick(this.menu, view);
        }
    }
}
