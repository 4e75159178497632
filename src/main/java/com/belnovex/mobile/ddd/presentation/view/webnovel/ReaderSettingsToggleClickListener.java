/*
 * Forwards a click to ReaderSettings.onGuideReopenClick for any nonzero caseId or to
 * onTouchMoveTypeNoneClick for 0. It passes the clicked view and the stored settings fragment.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsToggleClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsToggleClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only zero versus nonzero is tested here.
        if (this.caseId != 0) {
            ReaderSettings.onGuideReopenClick(view, this.settings);
        } else {
            ReaderSettings.onTouchMoveTypeNoneClick(view, this.settings);
        }
    }
}
