/*
 * Dismisses the PopupDialog that the clicked view holds as its tag. Every type value, 0 through 4
 * and the else branch, does the same cast and dismiss, so type does not change the result.
 */
package app.ui.handlers

import android.view.View
import app.popup.PopupDialog
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment

class DialogDismissClickListenerAlt2(
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Requires a non-null view whose tag is a PopupDialog; otherwise the !! or the
                // cast throws.
                val dialog = v!!.tag as PopupDialog
                dialog.dismiss()
            }
            1 -> {
                val dialog = v!!.tag as PopupDialog
                dialog.dismiss()
            }
            2 -> {
                val dialog = v!!.tag as PopupDialog
                dialog.dismiss()
            }
            3 -> {
                val dialog = v!!.tag as PopupDialog
                dialog.dismiss()
            }
            4 -> {
                (v!!.tag as PopupDialog).dismiss()
            }
            else -> {
                (v!!.tag as PopupDialog).dismiss()
            }
        }
    }
}
