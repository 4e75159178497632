/*
 * Zero-argument callback that writes the fixed timer label back into the panel's modeView.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

class TimerResetCallback(private val binding: PlayerPanelBinding) : Function0<Unit> {
    override fun invoke() {
        binding.modeView.text = "타이머"
    }
}
