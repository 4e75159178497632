/*
 * Repeats a line height increase while lockArrow stays pressed. Each run steps once and reposts
 * itself after 200 ms, and releasing the view ends the loop.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Handler
import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * 줄간격 증가 연속 클릭 처리
 */
class LineHeightPlusRepeater(
    private val binding: SettingsBinding,
    private val readerSettings: ReaderSettings,
    private val handler: Handler
) : Runnable {

    override fun run() {
        if (binding.lockArrow.isPressed) {
            readerSettings.jvmReaderSettings.onLineHeightPlus()
            handler.postDelayed(this, 200L)
        }
    }
}
