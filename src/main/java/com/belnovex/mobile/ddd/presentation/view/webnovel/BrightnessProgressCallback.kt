/*
 * Moves the brightness seek bar to one end: true sets progress to 0, and false sets it to the
 * bar's current max.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * Brightness SeekBar 진행률 콜백
 */
internal class BrightnessProgressCallback(
    private val binding: SettingsBinding
) : Function1<Boolean, Unit> {

    override fun invoke(select: Boolean) {
        if (select) {
            binding.brightnessSeekBar.progress = 0
        } else {
            binding.brightnessSeekBar.progress = binding.brightnessSeekBar.max
        }
    }
}
