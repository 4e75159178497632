package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

/**
 * Puts each new title string straight into the panel's option view.
 */
class TitleTextObserver(private val binding: PlayerPanelBinding): (String) -> Unit {

    override fun invoke(text: String) {
        binding.optionView.text = text
    }
}
