/*
 * Closes the CUDialog stored as the clicked view's tag. Every index, including any value outside 0
 * to 4, takes this same action, so the index does not change behaviour. A null or non-CUDialog tag
 * makes the cast throw.
 */
package app.ui.handlers

import android.view.View
import com.belnovex.mobile.cu.CUDialog
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail

/** DismissDialogClickListener — index でグループ化 */
class DismissDialogClickListener(val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> (v.tag as CUDialog).dismiss()                        // ActivityBookSupporterList
            1 -> (v.tag as CUDialog).dismiss()                        // ActivityCriticismDetail
            2 -> (v.tag as CUDialog).dismiss()
            3 -> (v.tag as CUDialog).dismiss()
            4 -> (v.tag as CUDialog).dismiss()
            else -> (v.tag as CUDialog).dismiss()                     // EventDetail
        }
    }
}
