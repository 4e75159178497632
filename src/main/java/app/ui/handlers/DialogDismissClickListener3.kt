/*
 * Dismisses the CUDialog stored in the clicked view's tag. Every index, including values outside 0
 * to 2, does the same, and a null or different tag makes the cast throw.
 */
package app.ui.handlers

import android.view.View
import com.belnovex.mobile.cu.CUDialog

/** DialogDismissClickListener3 — index でグループ化 */
class DialogDismissClickListener3(val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> (v.tag as CUDialog).dismiss()                        // ActivityCriticismDetail
            1 -> (v.tag as CUDialog).dismiss()
            2 -> (v.tag as CUDialog).dismiss()
            else -> (v.tag as CUDialog).dismiss()
        }
    }
}
