/*
 * Handles a long press on a settings control by forwarding to onFontSizeMinusLongClick for a
 * nonzero caseId or to onMarginMinusLongClick for 0. It passes the stored SettingsBinding2, the
 * settings fragment and the view. The handler's boolean is returned, and Android uses it to decide
 * whether the long click was consumed.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

import app.ui.binding.SettingsBinding2;

public final class ReaderSettingsLongClickListener implements View.OnLongClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final SettingsBinding2 binding;
    public final ReaderSettings settings;

    public ReaderSettingsLongClickListener(ReaderSettings settings, SettingsBinding2 binding, int caseId) {
        this.caseId = caseId;
        this.binding = binding;
        this.settings = settings;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        if (this.caseId != 0) {
            return ReaderSettings.onFontSizeMinusLongClick(this.binding, this.settings, view);
        }
        return ReaderSettings.onMarginMinusLongClick(this.binding, this.settings, view);
    }
}
