/*
 * Writes the current speed setting into the panel's queueView and falls back to "1.0x" when
 * settings, ttsSetting or speed is null.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

class TtsSpeedUpdateCallback(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu
) : Function0<Unit> {
    override fun invoke() {
        binding.queueView.text = menu.jvmReader.settings?.ttsSetting?.speed ?: "1.0x"
    }
}
