/*
 * Fills historyList with a new theme adapter whenever a theme list arrives. The adapter gets the
 * reader objects and two callbacks that move the brightness seek bar.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderSettingThemeListAdapter
import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * 테마 리스트 콜백
 */
internal class ThemeListCallback(
    private val binding: SettingsBinding,
    private val readerSettings: ReaderSettings
) : Function1<List<JEReaderTheme>?, Unit> {

    override fun invoke(themes: List<JEReaderTheme>?) {
        // Each call replaces any earlier adapter, and a null list throws at themes!!.
        binding.historyList.adapter = ReaderSettingThemeListAdapter(
            readerSettings.activity,
            readerSettings.jvmReader,
            readerSettings.jvmReaderSettings,
            themes!!,
            BrightnessProgressCallback(binding),
            BrightnessColorProgressCallback(binding)
        )
    }
}
