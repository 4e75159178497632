/*
 * Mode 0 closes the settings dialog; any other mode applies theme TYPE3.
 */
package app.ui

import android.view.View

class ThemeOrDismissClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.setTheme("TYPE3")
            }
        }
    }
}
