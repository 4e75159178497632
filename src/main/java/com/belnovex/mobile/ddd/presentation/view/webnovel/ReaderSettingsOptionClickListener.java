/*
 * Forwards a click to ReaderSettings.onUiModeLightClick for any nonzero caseId or to
 * onViewTypeHorizontalClick for 0. It passes the clicked view and the stored settings fragment.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsOptionClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsOptionClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A caseId of 1 and a caseId of 5 behave the same here.
        if (this.caseId != 0) {
            ReaderSettings.onUiModeLightClick(view, this.settings);
        } else {
            ReaderSettings.onViewTypeHorizontalClick(view, this.settings);
        }
    }
}
