/*
 * Handles a checked-state change on a compound button for one of two unrelated fragments, chosen
 * by caseId. The stored Fragment is cast to the matching type, so it must be a
 * TopMenuSearchFragment for a nonzero caseId and a ReaderSettings for 0.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.booklist2.TopMenuSearchFragment;

public final class FragmentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Fragment fragment;

    public FragmentCheckedListener(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (this.caseId != 0) {
            // A wrong fragment type throws ClassCastException only when the state changes, not at
            // construction.
            TopMenuSearchFragment topMenuSearchFragment = (TopMenuSearchFragment) this.fragment;
            int i = TopMenuSearchFragment.DEFAULT_INDEX;
            topMenuSearchFragment.updateException("member_name", z);
            return;
        }
        ReaderSettings.onVolumeBtnChanged((ReaderSettings) this.fragment, compoundButton, z);
    }
}
