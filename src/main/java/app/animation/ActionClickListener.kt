/*
 * Dispatches a click to one of several unrelated actions chosen by an integer type, casting two
 * untyped arguments to the classes that case expects. Case 0 deletes a ReaderSettingsPanel's
 * selected records and closes the dialog held in a shared reference, and cases 1 to 5 hand the
 * click to a screen's own method. Any type outside 0 to 5 falls to the item-shop branch, so the
 * arguments must match the chosen case or a cast fails.
 */
package app.animation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ebook.EbookRecordAdapter
import app.ui.RecordDeleteBottomDialog
import app.ui.binding.BuyChapterTarget
import app.ui.binding.CommentUserReportHandler
import app.ui.binding.BookDetailBinding
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.bookdetail.BookDetailModel
import com.belnovex.mobile.bookdetail.DialogBuyChapter
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.itemShop.ItemShopAdapter
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * Arguments are kept as Any? and cast only when clicked, so a wrong pairing with type shows up as
 * a ClassCastException on the first click, not at construction.
 */
class ActionClickListener(
    val type: Int,
    val first: Any?,
    val second: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // ReaderSettingsPanel panel, Ref.ObjectRef dialogWrapper
                val panel = first as ReaderSettingsPanel
                val dialogWrapper = second as Ref.ObjectRef<*>

                // Sorting ascending, with null treated as 0, lets the loop below delete from the
                // highest position down: selected [3, 1, 5] becomes [1, 3, 5] and is removed as 5,
                // 3, 1, so no removal shifts a position still waiting to be removed.
                panel.selectedPositions.sortWith(FunctionComparator { x, y ->
                    val ix = x ?: 0
                    val iy = y ?: 0
                    Integer.compare(ix, iy)
                })

                var i = panel.selectedPositions.size - 1
                while (i >= 0) {
                    val idx = i - 1
                    val adapter = panel.binding().recyclerView.getAdapter() as EbookRecordAdapter
                    adapter.removeItem(panel.selectedPositions.get(i))
                    i = idx
                }

                // The bottom bar stays visible only while records remain, and the selection is
                // cleared and selection mode left before the dialog closes.
                panel.setBottomBarVisible(panel.records.size > 0)
                panel.selectedPositions.clear()
                panel.setSelectionMode(false)
                // The reference must already hold the shown dialog when clicked;
                // SelectionCallback.onReset stores the dialog there after building this listener.
                val dialog = dialogWrapper.element as RecordDeleteBottomDialog
                dialog.dismiss()
            }

            1 -> {
                // ActivityBookDetailPurchase activity, BookDetailBinding binding
                val activity = first as ActivityBookDetailPurchase
                val binding = second as BookDetailBinding
                activity.showQuickPurchase()
            }

            2 -> {
                // Ref.ObjectRef dialogRef, FragmentMainBookDetailList fragment
                val dialogRef = second as Ref.ObjectRef<*>
                val fragment = first as FragmentMainBookDetailList
                BookDetailModel.onDismissChapterCheckClick(dialogRef, fragment, v)
            }

            3 -> {
                // DialogBuyChapter dialog, BuyChapterTarget target
                val dialog = first as DialogBuyChapter
                val target = second as BuyChapterTarget
                // Forwards the click to the minus button so that button's own handler runs.
                target.lBtnMinusOut.callOnClick()
            }

            4 -> {
                // FrameLayout imageLayout, ReaderAdapter adapter
                val imageLayout = first as FrameLayout
                val adapter = second as ReaderAdapter
                ReaderAdapter.onImageViewerHideClick(imageLayout, adapter, v)
            }

            5 -> {
                // ReaderCommentUserReport report, CommentUserReportHandler handler
                val report = first as ReaderCommentUserReport
                val handler = second as CommentUserReportHandler
                ReaderCommentUserReport.onReportButtonClick(report, handler, v)
            }

            else -> {
                // ItemShopAdapter.ItemViewHolder holder, ItemShopAdapter adapter
                val holder = first as ItemShopAdapter.ItemViewHolder
                val adapter = second as ItemShopAdapter
                val position = holder.getAdapterPosition()
                // NO_POSITION means the holder is no longer bound to an adapter position, so the
                // click is ignored; a null listener is also skipped.
                if (position != RecyclerView.NO_POSITION) {
                    val listener = adapter.listener
                    listener?.onItemSelected(position)
                }
            }
        }
    }

    /**
     * Builds case 2 with the arguments in the other order, so the fragment becomes first and the
     * dialog reference second.
     */
    constructor(dialogRef: Ref.ObjectRef<*>, fragment: FragmentMainBookDetailList) : this(2, fragment, dialogRef)
}
