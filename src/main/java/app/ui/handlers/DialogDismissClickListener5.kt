/*
 * Click handler that closes the PopupDialog stored as the clicked view's tag. The type passed at
 * construction picks the branch, and type 3 hands the view to
 * ActivityBookDetail.dismissTaggedDialog instead of dismissing it here.
 */
package app.ui.handlers

import android.view.View
import app.popup.PopupDialog
import com.belnovex.mobile.bookdetail.ActivityBookDetail

class DialogDismissClickListener5(
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The view must be non-null and carry a PopupDialog tag; any other tag makes the
                // cast throw ClassCastException.
                val dialog = v!!.getTag() as PopupDialog
                dialog.dismiss()
            }
            1 -> {
                val dialog = v!!.getTag() as PopupDialog
                dialog.dismiss()
            }
            2 -> {
                val dialog = v!!.getTag() as PopupDialog
                dialog.dismiss()
            }
            3 -> {
                ActivityBookDetail.dismissTaggedDialog(v!!)
            }
            4 -> {
                val dialog = v!!.getTag() as PopupDialog
                dialog.dismiss()
            }
            else -> {
                (v!!.getTag() as PopupDialog).dismiss()
            }
        }
    }
}
