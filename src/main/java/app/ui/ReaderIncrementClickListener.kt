/*
 * Mode 0 enlarges the font size by one step through the dialog; any other mode applies theme
 * TYPE7.
 */
package app.ui

import android.view.View

class ReaderIncrementClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.updateFontSize(1)

            }
            else -> {
                dialog.setTheme("TYPE7")
            }
        }
    }
}
