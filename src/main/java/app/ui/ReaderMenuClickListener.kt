/*
 * Mode 0 reduces the white space by one step. Any other mode marks the dialog as dismissing, shows
 * panels A and B, and hides C and D.
 */
package app.ui

import android.view.View

class ReaderMenuClickListener(
    private val dialog: EbookSettingsDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                dialog.updateWhiteSpace(-1)
            }
            else -> {
                dialog.dismissing = true

                // binding!! throws if the dialog's view has already been destroyed.
                dialog.binding!!.run {
                    panelA.visibility = View.VISIBLE
                    panelB.visibility = View.VISIBLE
                    panelC.visibility = View.GONE
                    panelD.visibility = View.GONE
                }
            }
        }
    }
}
