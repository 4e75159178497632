/*
 * Applies a chosen text-to-speech speed: the bottom menu stores it with a callback that refreshes
 * the panel label, then tts applies it.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import app.ui.binding.PlayerPanelBinding

class TtsSpeedSelectListener(
    private val menu: ReaderBottomMenu,
    private val binding: PlayerPanelBinding
) : Function2<Any?, Any?, Unit> {
    override fun invoke(ttsSpeedKr: Any?, ttsSpeedEn: Any?) {
        // Only the first argument is used, and a null choice changes nothing.
        if (ttsSpeedKr == null) return

        menu.jvmReaderBottomMenu.setTTSSpeed(ttsSpeedKr.toString(), TtsSpeedUpdateCallback(binding, menu))

        menu.jvmReader.tts?.setTTSSpeed()
    }
}
