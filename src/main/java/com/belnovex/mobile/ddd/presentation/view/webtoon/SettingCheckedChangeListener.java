package com.belnovex.mobile.ddd.presentation.view.webtoon;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.belnovex.mobile.search.fragment.RecentKeywordFragment;

import app.booklist2.TopMenuSearchFragment;

/**
 * fragment 의 checked change 처리를 kind 로 분기하는 listener.
 *
 * kind 로 분기:
 * - 0 → {@link WebtoonReaderSetting#onAutoScrollChanged}
 * - 1 → TopMenuSearchFragment 의 "keyword" 옵션 변경
 * - 그 외 → {@link RecentKeywordFragment#onSaveCheckChanged}
 */
public final class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final Fragment fragment;
    public final int kind;

    // region Constructor
    public SettingCheckedChangeListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }
    // endregion

    // region implementation of CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each kind expects its own fragment type. A mismatch is not caught at construction; it
        // throws ClassCastException only when the check state first changes.
        switch (this.kind) {
            case 0:
                WebtoonReaderSetting.onAutoScrollChanged((WebtoonReaderSetting) this.fragment, buttonView, isChecked);
                return;
            // Only isChecked is forwarded here; buttonView is dropped and the option name is
            // always "keyword".
            case 1:
                ((TopMenuSearchFragment) this.fragment).updateException("keyword", isChecked);
                return;
            case 2:
            default:
                ((RecentKeywordFragment) this.fragment).saveCheckListener.onCheckedChanged(buttonView, isChecked);
                return;
        }
    }
    // endregion
}
