package app.ebook

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import kotlin.jvm.internal.Ref.ObjectRef
import app.ui.binding.CommentItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord

/**
 * 기록 항목/댓글 클릭 리스너
 * type: 0=기록 항목 클릭, 그 외=ReaderCommentListAdapter 댓글 클릭
 */
class CommentClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val argument: Any?,
    val extra: Any?,
    val type: Int
) : View.OnClickListener {
    /**
     * Type 0 expects argument to be a RecyclerView.ViewHolder and extra an EbookRecord. Other
     * types expect the comment adapter, binding and ObjectRef instead.
     */
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val recordAdapter = adapter as EbookRecordAdapter
                val holder = argument as RecyclerView.ViewHolder
                val item = extra as EbookRecord
                // The position is read at click time and may be -1 if the holder is unbound. It is
                // passed to the listener as is.
                recordAdapter.checkListener?.onRecordClicked(holder.adapterPosition, item)
            }
            else -> ReaderCommentListAdapter.onCancelEditClick(adapter as ReaderCommentListAdapter, argument as CommentItemBinding, extra as ObjectRef<*>, view)
        }
    }
}
