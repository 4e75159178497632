/*
 * Shows the auto-scroll speed controls only in scroll view mode. It also pins the auto-scroll
 * container to the right or left edge of the bottom container, following the settings. The
 * constraints are cloned from the live layout, edited, and applied back, so only this container's
 * horizontal anchoring changes.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings

import app.ui.binding.PlayerPanelBinding

class ScrollLayoutUpdater(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu
): (JEReaderSettings) -> Unit {

    override fun invoke(settings: JEReaderSettings) {

        if (settings.viewType == JEReaderSettings.ViewType.Scroll) {

            binding.speedLayout.visibility = View.VISIBLE
            val layout = binding.rootLayout.findViewById<ConstraintLayout>(R.id.reader_bottom_container)
            val set = ConstraintSet()
            set.clone(layout)
            val location = settings.autoScrollLocation

            // The opposite side is cleared so the container holds to one edge. The set is applied
            // even when there is no context and the new edge was not connected.
            if(location == JEReaderSettings.AutoScrollLocation.RIGHT) {
                menu.context?.let {_ ->
                    set.connect(R.id.auto_scroll_container, END, PARENT_ID, END)

                }
                set.clear(R.id.auto_scroll_container, START)
                set.applyTo(layout)
            } else if (location == JEReaderSettings.AutoScrollLocation.LEFT) {

                menu.context?.let {_ ->
                    set.connect(R.id.auto_scroll_container, START, PARENT_ID, START)
                }
                set.clear(R.id.auto_scroll_container, END)
                set.applyTo(layout)

            }
            else {

                // An unknown or null location hides the speed controls, even in scroll mode.
                binding.speedLayout.visibility = View.GONE
            }
        }
        else {
            binding.speedLayout.visibility = View.GONE
        }
    }
}
