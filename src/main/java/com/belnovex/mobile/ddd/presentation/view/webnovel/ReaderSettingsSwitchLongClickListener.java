/*
 * Handles a long press by forwarding to onFontSizePlusLongClick for a nonzero caseId or to
 * onMarginPlusLongClick for 0. It passes the stored SettingsBinding2, the settings fragment and
 * the view. The returned boolean tells Android whether the long click was consumed.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

import app.ui.binding.SettingsBinding2;

public final class ReaderSettingsSwitchLongClickListener implements View.OnLongClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final SettingsBinding2 binding;
    public final ReaderSettings settings;

    /**
     * The constructor takes settings before binding, while the handlers receive binding first.
     */
    public ReaderSettingsSwitchLongClickListener(ReaderSettings settings, SettingsBinding2 binding, int caseId) {
        this.caseId = caseId;
        this.binding = binding;
        this.settings = settings;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        if (this.caseId != 0) {
            return ReaderSettings.onFontSizePlusLongClick(this.binding, this.settings, view);
        }
        return ReaderSettings.onMarginPlusLongClick(this.binding, this.settings, view);
    }
}
