/*
 * Forwards a click to ReaderTopMenu.onBackClick for any nonzero caseId or to
 * ReaderSettings.onViewTypeVerticalClick for 0, casting the stored fragment to match.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentTopMenuClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Fragment fragment;

    public FragmentTopMenuClickListener(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.caseId != 0) {
            ReaderTopMenu.onBackClick((ReaderTopMenu) this.fragment, view);
        } else {
            // This handler takes the view first and the fragment second, the reverse of the
            // top-menu call.
            ReaderSettings.onViewTypeVerticalClick(view, (ReaderSettings) this.fragment);
        }
    }
}
