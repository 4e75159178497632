/*
 * Dispatches a click three ways on caseId to ReaderSettings handlers. A value of 0 goes to
 * onTouchMoveTypeHorizontalClick, 1 goes to onTouchMoveTypeAllClick, and every other value goes to
 * onFontSizePlusClick.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

public final class ReaderSettingsCommandClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final ReaderSettings settings;

    public ReaderSettingsCommandClickListener(ReaderSettings settings, int caseId) {
        this.caseId = caseId;
        this.settings = settings;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        if (i == 0) {
            ReaderSettings.onTouchMoveTypeHorizontalClick(view, this.settings);
        } else if (i != 1) {
            ReaderSettings.onFontSizePlusClick(view, this.settings);
        } else {
            ReaderSettings.onTouchMoveTypeAllClick(view, this.settings);
        }
    }
}
