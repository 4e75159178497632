/*
 * Handles a checked-state change for three unrelated fragments, chosen by caseId. A value of 0
 * casts to ReaderSettings for onContinueChanged, and 1 casts to WebtoonReaderSetting for
 * onTwoPageWithFirstChanged. Any other value casts to TopMenuSearchFragment, whose updateException
 * receives the new state under the key "intro".
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting;

import app.booklist2.TopMenuSearchFragment;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler this listener forwards to.
    public final int caseId;
    public final Fragment fragment;

    public SettingCheckedListener(Fragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.caseId;
        if (i == 0) {
            ReaderSettings.onContinueChanged((ReaderSettings) this.fragment, compoundButton, z);
        } else if (i != 1) {
            TopMenuSearchFragment topMenuSearchFragment = (TopMenuSearchFragment) this.fragment;
            int i2 = TopMenuSearchFragment.DEFAULT_INDEX;
            topMenuSearchFragment.updateException("intro", z);
        } else {
            WebtoonReaderSetting.onTwoPageWithFirstChanged((WebtoonReaderSetting) this.fragment, compoundButton, z);
        }
    }
}
