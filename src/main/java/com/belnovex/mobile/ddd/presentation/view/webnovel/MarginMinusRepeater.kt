/*
 * Repeats a margin decrease while accountIcon stays pressed. Each run steps once and reposts
 * itself after 200 ms, and releasing the view ends the loop.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Handler
import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * 여백 감소 연속 클릭 처리
 */
class MarginMinusRepeater(
    private val binding: SettingsBinding,
    private val readerSettings: ReaderSettings,
    private val handler: Handler
) : Runnable {

    override fun run() {
        if (binding.accountIcon.isPressed) {
            readerSettings.jvmReaderSettings.minusMargin()
            handler.postDelayed(this, 200L)
        }
    }
}
