/*
 * Stores a chosen voice name on the reader, then calls setCurrentTSS on tts if tts is present.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

class TtsVoiceSelectListener(
    private val menu: ReaderBottomMenu,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(ttsVoiceKr: Any?, ttsVoiceEn: Any?) {
        // A null choice returns before anything changes.
        if (ttsVoiceKr == null) return

        menu.jvmReader.setTTSVoiceKoreanName(ttsVoiceKr.toString())

        menu.jvmReader.tts?.setCurrentTSS()
    }
}
