/*
 * Forwards a long press to the same record-click callback as a tap, with the row's current
 * position, and returns true to mark the press consumed.
 */
package app.ebook

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ebook.model.DBEbookRecord as EbookRecord

/**
 * 기록 항목 롱 클릭 리스너
 */
class CommentLongClickListener(
    val adapter: EbookRecordAdapter,
    val holder: RecyclerView.ViewHolder,
    val item: EbookRecord
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.checkListener?.onRecordClicked(holder.adapterPosition, item)
        return true
    }
}
