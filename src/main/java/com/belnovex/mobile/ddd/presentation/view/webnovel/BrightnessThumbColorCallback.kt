/*
 * Restyles the brightness seek bar's thumb for a chosen color by filling it with that color and
 * giving it a 2 dp outline. The outline is white for any color other than white and gray for white
 * itself. Nothing changes if the thumb is not a GradientDrawable, and the outline is skipped when
 * there is no context.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import app.ui.binding.SettingsBinding2 as SettingsBinding

/**
 * Brightness SeekBar Thumb 색상 콜백
 */
internal class BrightnessThumbColorCallback(
    private val binding: SettingsBinding,
    private val readerSettings: ReaderSettings
) : Function1<Int?, Unit> {

    override fun invoke(color: Int?) {
        val gradientDrawable = binding.brightnessSeekBar.thumb as? GradientDrawable
        // A null color also counts as not white, so it reaches the white-outline branch before the
        // null check below.
        if (color != Color.WHITE) {
            // 흰색 테두리
            readerSettings.context?.let { ctx ->
                gradientDrawable?.setStroke(ctx.dpToPx(2f), Color.WHITE)
            }
        } else {
            // 회색 테두리
            readerSettings.context?.let { ctx ->
                gradientDrawable?.setStroke(ctx.dpToPx(2f), Color.GRAY)
            }
        }
        // The color must be non-null here, because !! throws on null after the outline has already
        // been set.
        gradientDrawable?.setColor(color!!)
    }
}
