/*
 * Click listener that dismisses the CUDialog stored in the clicked view's tag; both type branches
 * end in the same dismiss call.
 */
package app.adapter

import android.view.View
import com.belnovex.mobile.cu.CUDialog

class CuDialogDismissListener(val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (type != 0) {
            val chapterRef = view?.tag
            val dialog = chapterRef as CUDialog
            dialog.dismiss()
        } else {
            (view!!.tag as CUDialog).dismiss()
        }
    }
}
