package com.belnovex.mobile.ddd.presentation.view.webtoon;

import android.view.View;

/**
 * click 을 {@link WebtoonReaderSetting#onVerticalClick} 으로 넘기는 listener.
 */
public final class SettingSecondClickListener implements View.OnClickListener {

    public final WebtoonReaderSetting setting;

    // region Constructor
    public SettingSecondClickListener(WebtoonReaderSetting setting) {
        this.setting = setting;
    }
    // endregion

    // region implementation of View.OnClickListener
    @Override
    public void onClick(View view) {
        // The setting captured at construction is reused for every click and is passed after the
        // view.
        WebtoonReaderSetting.onVerticalClick(view, this.setting);
    }
    // endregion
}
