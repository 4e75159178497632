/*
 * Forwards a compound-button state change to one of two ReaderSettings handlers, chosen by caseId:
 * nonzero goes to onTouchMoveReverseChanged, and 0 goes to onIndentChanged. The settings fragment,
 * the button and the new checked value are passed through unchanged.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.widget.CompoundButton;

public final class ReaderSettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsCheckedListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (this.caseId != 0) {
            ReaderSettings.onTouchMoveReverseChanged(this.settings, compoundButton, z);
        } else {
            ReaderSettings.onIndentChanged(this.settings, compoundButton, z);
        }
    }
}
