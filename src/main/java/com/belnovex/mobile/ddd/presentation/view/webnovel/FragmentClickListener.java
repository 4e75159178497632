/*
 * Dispatches a click three ways on caseId: 0 and 1 go to ReaderSettings handlers, and every other
 * value goes to ReaderBottomMenu.onFavoriteClick. The stored Fragment must therefore be of the
 * type that the chosen branch casts to.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        if (i == 0) {
            ReaderSettings.onViewTypeScrollClick(view, (ReaderSettings) this.fragment);
        } else if (i != 1) {
            ReaderBottomMenu.onFavoriteClick((ReaderBottomMenu) this.fragment, view);
        } else {
            ReaderSettings.onFontSizeMinusClick(view, (ReaderSettings) this.fragment);
        }
    }
}
