/*
 * Forwards a click to ReaderSettings.onLineHeightPlusClick for any nonzero caseId or to
 * onAutoScrollLeftClick for 0. It passes the view and the stored settings fragment.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only zero versus nonzero is tested, so 1 and 7 behave alike.
        if (this.caseId != 0) {
            ReaderSettings.onLineHeightPlusClick(view, this.settings);
        } else {
            ReaderSettings.onAutoScrollLeftClick(view, this.settings);
        }
    }
}
