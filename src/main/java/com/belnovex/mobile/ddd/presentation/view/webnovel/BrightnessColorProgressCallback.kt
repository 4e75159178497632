/*
 * Sets the brightness seek bar's position from a text color, using a new
 * ReaderSettingsColorSeekbar on each call to map the color to a progress value.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import com.belnovex.mobile.ddd.presentation.util.ReaderSettingsColorSeekbar
import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * Brightness SeekBar 색상 콜백
 */
internal class BrightnessColorProgressCallback(
    private val binding: SettingsBinding
) : Function1<Int, Unit> {

    override fun invoke(color: Int) {
        val colorSeekBar = ReaderSettingsColorSeekbar()
        binding.brightnessSeekBar.progress = colorSeekBar.getProgressFromTextColor(color)
    }
}
