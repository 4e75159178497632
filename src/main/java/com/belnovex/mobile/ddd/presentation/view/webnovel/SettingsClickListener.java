/*
 * Forwards a click to ReaderTopMenu.onMarathonClick for any nonzero caseId or to
 * ReaderSettings.onPanelOpenClick for 0, casting the untyped target to match.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

import app.ui.binding.SettingsBinding2;

public final class SettingsClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Object target;

    public SettingsClickListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.caseId != 0) {
            ReaderTopMenu.onMarathonClick((ReaderTopMenu) this.target, view);
        } else {
            // For 0 the target is a SettingsBinding2, not the settings fragment itself.
            ReaderSettings.onPanelOpenClick((SettingsBinding2) this.target, view);
        }
    }
}
