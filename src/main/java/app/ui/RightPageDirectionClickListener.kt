/*
 * Mode 0 right-aligns the text. Any other mode selects SCROLL paging and, when hosted by a
 * FolioActivity, vertical page direction, the same orientation the reset listener applies.
 */
package app.ui

import android.view.View
import app.config.ReaderConfig
import com.gallelio.ui.activity.FolioActivity

class RightPageDirectionClickListener(
    private val dialog: EbookSettingsDialog,
    private  val mode : Int,

) : View.OnClickListener {


    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                dialog.setAlignment("RIGHT")
            }
            else -> {
                dialog.setPageType("SCROLL")
                if (dialog.requireActivity() is FolioActivity)  {
                    (dialog .activity as FolioActivity).setPageDirection(ReaderConfig.ReaderOrientation.VERTICAL)
                }

            }
        }
    }
}
