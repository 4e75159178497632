/*
 * Reacts to auto-scroll state changes. It recolors the 3 dp border of the title view and starts or
 * stops the reader's auto-scroller. It then shows the current speed as the title text. Each state
 * gets its own color resource.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.util.dpToPx

import app.ui.binding.PlayerPanelBinding

class AutoScrollStateObserver(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu,
): (AutoScrollState?) -> Unit {

    override fun invoke(state: AutoScrollState?) {

        val background = binding.titleView.background
        // The border is only recolored when the background is a GradientDrawable; any other
        // background stays as it is, but scrolling still starts or stops.
        val shape = background as? GradientDrawable

        when (state) {
            AutoScrollState.START -> {
                menu.context?.let { context ->

                    shape?.setStroke(context.dpToPx(3f), ContextCompat.getColor(context, R.color.ddd_cs_hex_00D02E))

                }

                menu.jvmReader.autoScroller?.startAutoScroll(menu.jvmReader.autoScrollSpeed)
            }
            AutoScrollState.PAUSE -> {

                menu.context?.let { context ->

                    shape?.setStroke(context.dpToPx(3f), ContextCompat.getColor(context, R.color.ddd_cs_hex_FF7F00))
                }

                menu.jvmReader.autoScroller?.stopAutoScroll()
            }
            AutoScrollState.STOP -> {

                menu.context?.let { context ->

                    shape?.setStroke(context.dpToPx(3f), ContextCompat.getColor(context, R.color.ddd_cs_hex_AAAAAA))
                }

                menu.jvmReader.autoScroller?.stopAutoScroll()
            }
            else -> {}
        }

        // This runs for every state, null included, so the label always matches autoScrollSpeed; a
        // speed of 2 shows "2x".
        binding.titleView.text = "${menu.jvmReader.autoScrollSpeed}x"
    }
}
