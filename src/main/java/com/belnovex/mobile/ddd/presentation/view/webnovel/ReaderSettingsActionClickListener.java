/*
 * Forwards a click on a ReaderSettings view to onUiModeSystemClick for any nonzero caseId or to
 * onAutoScrollRightClick for 0.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsActionClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsActionClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.caseId != 0) {
            // Both handlers here take the view first and the settings second.
            ReaderSettings.onUiModeSystemClick(view, this.settings);
        } else {
            ReaderSettings.onAutoScrollRightClick(view, this.settings);
        }
    }
}
