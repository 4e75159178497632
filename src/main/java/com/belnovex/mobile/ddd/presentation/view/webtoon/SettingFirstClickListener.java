package com.belnovex.mobile.ddd.presentation.view.webtoon;

import android.view.View;

/**
 * click 을 {@link WebtoonReaderSetting#onHorizontalClick} 으로 넘기는 listener.
 */
public final class SettingFirstClickListener implements View.OnClickListener {

    public final WebtoonReaderSetting setting;

    // region Constructor
    public SettingFirstClickListener(WebtoonReaderSetting setting) {
        this.setting = setting;
    }
    // endregion

    // region implementation of View.OnClickListener
    @Override
    public void onClick(View view) {
        // The setting captured at construction is reused for every click and is passed after the
        // view.
        WebtoonReaderSetting.onHorizontalClick(view, this.setting);
    }
    // endregion
}
