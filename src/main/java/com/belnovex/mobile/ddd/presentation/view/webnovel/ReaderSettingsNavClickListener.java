/*
 * Dispatches a click three ways on caseId to ReaderSettings handlers. A value of 0 goes to
 * onMarginMinusClick, 1 goes to onTouchMoveTypeVerticalClick, and every other value goes to
 * onCloseClick.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsNavClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsNavClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        if (i == 0) {
            ReaderSettings.onMarginMinusClick(view, this.settings);
        } else if (i != 1) {
            ReaderSettings.onCloseClick(view, this.settings);
        } else {
            ReaderSettings.onTouchMoveTypeVerticalClick(view, this.settings);
        }
    }
}
