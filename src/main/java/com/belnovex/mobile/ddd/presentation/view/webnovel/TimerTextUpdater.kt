/*
 * Shows each time string it is given in the panel's modeView, replacing whatever label was there.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

class TimerTextUpdater(private val binding: PlayerPanelBinding) : Function1<String, Unit> {
    override fun invoke(time: String) {
        binding.modeView.text = time
    }
}
