/*
 * Routes clicks from many screens through one View.OnClickListener: the constructor fixes an
 * integer kind plus two untyped slots, and onClick casts target and payload to the types that kind
 * expects before acting. Most kinds pass the clicked view on to a static handler on the owning
 * screen. The purchase-range, offline-search and exit kinds change state directly. Any kind with
 * no branch of its own falls into the purchase-helper exit path, so target and payload must match
 * their kind or the cast throws ClassCastException at click time.
 */
package app.adapter

import android.app.Activity
import android.view.View
import app.ui.binding.BookPurchaseBinding
import app.ui.binding.CommentReportHandler
import app.ui.binding.CommentUserReportHandler
import app.ui.binding.OfflineCategorySettingBinding
import app.block.BlockDialogs
import android.text.SpannableStringBuilder
import com.belnovex.mobile.bookdetail.BottomBookPurchase
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLeftMenu
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.viewer.dialog.PurchaseDialogHelper
import kotlin.jvm.internal.Ref
import app.model.Book2

/**
 * 여러 클릭 동작을 [kind] 값으로 나누어 처리하는 단일 OnClickListener입니다.
 * [target]과 [payload]는 kind마다 다른 타입으로 해석됩니다.
 */
class OnClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            KIND_BLOCK_BOOK -> {
                val bs = target as BasicListAdapter
                val b = payload as Book2
                BlockDialogs.showUnblockBookDialog(bs.context, b.bookCode, b.subject, androidx.profileinstaller.MultiTaskRunnable(7, bs, b), false)
            }
            KIND_BOTTOM_PURCHASE_MINUS -> {
                val bp = target as BottomBookPurchase
                val bbinding = payload as BookPurchaseBinding
                // As the sheet's own left-minus button: the left thumb moves one position left,
                // never below the first chapter.
                if (bp.MinVal > bp.checkGroup[0].sortno && bp.MinVal <= bp.MaxVal) {
                    bp.rangeLeft--
                    bp.MinVal = bp.checkGroup[bp.rangeLeft].sortno
                    bbinding.tviewMin.text = bp.MinVal.toString()
                    // The slider works on indexes into checkGroup, not on sortno values, so both
                    // thumbs are set from rangeLeft and rangeRight.
                    bbinding.rSlider.setValues(bp.rangeLeft.toFloat(), bp.rangeRight.toFloat())
                }
            }
            KIND_ALERT_ZERO_BUTTON -> {
                val he = target as kotlin.jvm.internal.Ref.BooleanRef
                val e = payload as () -> Unit
                BelnovexAlertDialog.onZeroButtonClick(he, e, v)
            }
            KIND_COMMENT_REPORT -> {
                val r = target as ReaderCommentReport
                val f = payload as CommentReportHandler
                ReaderCommentReport.onReportButtonClick3(r, f, v)
            }
            KIND_COMMENT_USER_REPORT -> {
                val r = target as ReaderCommentUserReport
                val f = payload as CommentUserReportHandler
                ReaderCommentUserReport.onReportConfirmClick(r, f, v)
            }
            KIND_OPEN_BOOK_INFO -> {
                val r = target as ReaderLeftMenu
                val f = payload as JEBook
                ReaderLeftMenu.openBookDetailFromIntro(r, f, v)
            }
            KIND_OFFLINE_SEARCH_RESET -> {
                val r = target as OfflineCategorySettingBinding
                val f = payload as ActivityEbookOfflineSearch
                // As the search screen's back-key reset: the query is cleared and passed on empty,
                // then the results are hidden and the bare search bar returns.
                r.llayoutSearch.visibility = View.VISIBLE
                r.sview.setText(SpannableStringBuilder(""))
                f.fragmentEbookOffline.search("")
                // The results and the count row turn INVISIBLE and keep their layout space, while
                // the default panel is GONE and takes none.
                r.containerMain.visibility = View.INVISIBLE
                r.llayoutTextCount.visibility = View.INVISIBLE
                r.llayoutDefault.visibility = View.GONE
            }
            KIND_EVENT_CONFIRM_COMMENT -> {
                val r = target as ActivityEventDetail
                val f = payload as String
                r.confirmCommentDelete(f)
            }
            KIND_DIALOG_CANCEL_EXIT -> {
                val r = target as Activity
                val f = payload as Ref.ObjectRef<DialogAlert>
                // A viewer whose chapter has not loaded is closed outright, and the branch then
                // returns without touching the dialog.
                if (r is ActivityViewerV2) {
                    if (!r.chapterLoaded) {
                        r.exitViewer()
                        return
                    }
                }
                // The dialog is read from the ObjectRef at click time, so a dialog assigned after
                // this listener was built is still seen; an empty ref dismisses nothing.
                val dialog = f.element
                if (dialog != null) dialog.dismiss()
                return
            }
            else -> {
                // Reached for every kind outside 0 to 8, this branch repeats the exit rule of
                // KIND_DIALOG_CANCEL_EXIT but takes the activity from the helper.
                val r = target as PurchaseDialogHelper
                val f = payload as Ref.ObjectRef<DialogAlert>
                val activity = r.activity
                if (activity is ActivityViewerV2) {
                    if (!activity.chapterLoaded) {
                        activity.exitViewer()
                        return
                    }
                }
                val dialog = f.element
                if (dialog != null) dialog.dismiss()
                return
            }
        }
    }

    /**
     * Kind codes are plain ints passed to the constructor, and no constant names the fallback
     * branch.
     */
    companion object {
        const val KIND_BLOCK_BOOK = 0
        const val KIND_BOTTOM_PURCHASE_MINUS = 1
        const val KIND_ALERT_ZERO_BUTTON = 2
        const val KIND_COMMENT_REPORT = 3
        const val KIND_COMMENT_USER_REPORT = 4
        const val KIND_OPEN_BOOK_INFO = 5
        const val KIND_OFFLINE_SEARCH_RESET = 6
        const val KIND_EVENT_CONFIRM_COMMENT = 7
        const val KIND_DIALOG_CANCEL_EXIT = 8
    }
}
