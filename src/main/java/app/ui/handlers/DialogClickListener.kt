/*
 * Dismisses a dialog reached through the clicked view. Indices 0, 1, 3 and 4 expect a CUDialog in
 * the view's tag, index 2 delegates to FragmentMainBookDetailList, and any other index expects a
 * DialogAlert in the tag.
 */
package app.ui.handlers

import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.cu.CUDialog
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment

/** DialogClickListener — index でグループ化 */
class DialogClickListener(val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            // ActivityCommentReport
            0 -> (v.tag as CUDialog).dismiss()
            1 -> (v.tag as CUDialog).dismiss()
            // Index 2 passes the view itself to the fragment's static action and does not read the
            // tag here.
            2 -> FragmentMainBookDetailList.dismissChapterDialogAction(v)
            3 -> (v.tag as CUDialog).dismiss()
            4 -> (v.tag as CUDialog).dismiss()
            // ActivityViewerV2
            else -> (v.tag as DialogAlert).dismiss()
        }
    }
}
