/*
 * Pairs a platform Voice with its Korean display name, plus an engine enum.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.speech.tts.Voice

data class TTSVoice(val voice: Voice, val voiceKoreanName: String) {
    enum class TTSEngineName {
        SAMSUNG,
        GOOGLE;
    }
}
