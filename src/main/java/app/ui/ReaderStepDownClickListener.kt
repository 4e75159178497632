/*
 * Mode 0 lowers the line spacing by one step through the dialog; any other mode applies theme
 * TYPE4.
 */
package app.ui

import android.view.View

class ReaderStepDownClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.updateLineSpace(-1)

            }
            else -> {
                dialog.setTheme("TYPE4")
            }
        }
    }
}
