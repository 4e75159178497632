/*
 * Mode 0 left-aligns the reader text. Any other mode selects TB paging and, if the host is a
 * FolioActivity, vertical page direction. requireActivity throws when the dialog is detached.
 */
package app.ui

import android.view.View
import app.config.ReaderConfig
import com.gallelio.ui.activity.FolioActivity

class LeftPageDirectionClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode :Int

) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.setAlignment("LEFT")
            }

            else -> {
                dialog.setPageType("TB")
                if (dialog.requireActivity() is FolioActivity)
                    (dialog .activity as FolioActivity).setPageDirection(ReaderConfig.ReaderOrientation.VERTICAL)
            }
        }
    }
}
