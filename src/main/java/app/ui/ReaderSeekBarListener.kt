/*
 * Drives screen brightness from a seek bar. Drags by the user change the host window's brightness
 * live, and the final value is handed to the settings dialog when the drag ends; progress changes
 * not made by the user are ignored.
 */
package app.ui

import android.widget.SeekBar
import com.gallelio.ui.activity.FolioActivity

class ReaderSeekBarListener(val context: EbookSettingsDialog) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // The dialog must be hosted by a FolioActivity
            context.activity as FolioActivity
            FolioActivity.setWindowBrightness(context.requireActivity(), progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Do nothing
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        context.setBrightness(seekBar.progress)
    }
}
