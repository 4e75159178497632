/*
 * Turns text color seek bar moves into reader settings. Each progress change maps the position to
 * a color through ReaderSettingsColorSeekbar and stores both the color and the position.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.widget.SeekBar
import androidx.annotation.RequiresApi
import com.belnovex.mobile.ddd.presentation.util.ReaderSettingsColorSeekbar

/**
 * 텍스트 색상 SeekBar 리스너
 */
class TextColorSeekBarListener(
    private val colorSeekBar: ReaderSettingsColorSeekbar,
    private val readerSettings: ReaderSettings
) : SeekBar.OnSeekBarChangeListener {

    @RequiresApi(21)
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val color = colorSeekBar.getTextColorFromProgress(progress)
        // This runs for programmatic progress changes as well as user drags, because fromUser is
        // not checked.
        readerSettings.jvmReaderSettings.setTextColor(color, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Do nothing
    }
}
