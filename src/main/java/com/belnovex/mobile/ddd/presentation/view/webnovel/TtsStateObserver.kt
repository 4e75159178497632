/*
 * Drives the bottom panel from text-to-speech state changes. While TTS is not closed, the info
 * layout is shown and its button icon follows the reader's current TTS state. On close, the panel
 * shuts TTS down and restores the reader's earlier settings. It then redoes the scroll-mode layout
 * and cancels the notification with id 1.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.core.app.NotificationManagerCompat

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState

import app.ui.binding.PlayerPanelBinding

class TtsStateObserver(
    private val binding: PlayerPanelBinding,
    private val menu: ReaderBottomMenu,
): (TTSState) -> Unit {

    override fun invoke(state: TTSState) {

        if(state != TTSState.CLOSED) {

            binding.infoLayout.visibility = View.VISIBLE

            // The icon is chosen from the reader's ttsState value, not from the argument; any
            // state other than START or STOP leaves the icon as it was.
            if (menu.jvmReader.ttsState.value == TTSState.START) {

                binding.shareIcon.setImageResource(R.drawable.tts_stop_btn)

            }
            else if (menu.jvmReader.ttsState.value == TTSState.STOP) {
                binding.shareIcon.setImageResource(R.drawable.tts_play_btn)

            }
        }
        else{
            binding.infoLayout.visibility = View.GONE
            menu.jvmReader.tts?.closeTTS()
            // Settings are read only after this call returns, so the layout below follows whatever
            // settings it leaves in place.
            menu.jvmReader.restoreSettingsBeforeTTS()

            // This follows the same rules as ScrollLayoutUpdater. Null settings or a view type
            // other than scroll hide the speed controls, and a right or left location pins the
            // auto-scroll container to that edge.
            if (menu.jvmReader.settings?.viewType == JEReaderSettings.ViewType.Scroll) {

                binding.speedLayout.visibility = View.VISIBLE
                val layout = binding.rootLayout.findViewById<ConstraintLayout>(R.id.reader_bottom_container)
                val set = ConstraintSet()

                set.clone(layout)

                val location = menu.jvmReader.settings?.autoScrollLocation

                if(location == JEReaderSettings.AutoScrollLocation.RIGHT) {
                    menu.context?.let {_ ->
                        set.connect(R.id.auto_scroll_container, END, PARENT_ID, END)

                    }
                    set.clear(R.id.auto_scroll_container, START)
                    set.applyTo(layout)
                } else if (menu.jvmReader.settings?.autoScrollLocation == JEReaderSettings.AutoScrollLocation.LEFT) {

                    menu.context?.let {_ ->
                        set.connect(R.id.auto_scroll_container, START, PARENT_ID, START)
                    }
                    set.clear(R.id.auto_scroll_container, END)
                    set.applyTo(layout)

                }
                else {
                    binding.speedLayout.visibility = View.GONE
                }
            }
            else {
                binding.speedLayout.visibility = View.GONE
            }


            // Cancelling the notification is skipped when the menu has no context.
            menu.context?.let { context ->

                NotificationManagerCompat.from(context).cancel(1)

            }
        }
    }
}
