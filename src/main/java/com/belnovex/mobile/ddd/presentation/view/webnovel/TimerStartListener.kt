/*
 * Starts the reader's text-to-speech timer from a two-argument selection, sending its text updates
 * and reset to the panel binding.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

class TimerStartListener(
    private val menu: ReaderBottomMenu,
    private val binding: PlayerPanelBinding,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(minutes: Any?, chapter: Any?) {
        // When tts is null the casts never run and nothing happens; otherwise a non-Int argument
        // throws ClassCastException.
        menu.jvmReader.tts?.startTimer(
            minutes as Int,
            chapter as Int,
            TimerTextUpdater(binding),
            TimerResetCallback(binding)
        )
    }
}
