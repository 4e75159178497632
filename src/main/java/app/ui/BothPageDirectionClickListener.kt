/*
 * Applies one of two reader settings through the dialog, depending on mode. Mode 0 sets text
 * alignment to BOTH. Any other value switches to LR paging and, when the host is a FolioActivity,
 * to horizontal page direction.
 */
package app.ui

import android.view.View
import app.config.ReaderConfig
import com.gallelio.ui.activity.FolioActivity

class BothPageDirectionClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {


    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.setAlignment("BOTH")
            }
            else -> {
                dialog.setPageType("LR")
                // requireActivity throws IllegalStateException if the dialog is detached.
                if (dialog.requireActivity() is FolioActivity)
                    (dialog .activity as FolioActivity).setPageDirection(ReaderConfig.ReaderOrientation.HORIZONTAL)
            }
        }
    }
}
