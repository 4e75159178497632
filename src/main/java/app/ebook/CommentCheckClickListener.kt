/*
 * Routes one click either to the edit-list checkbox toggle or to the comment block-user handler,
 * depending on the type fixed at construction. The four untyped fields are cast on every click, so
 * their runtime classes must match the chosen type or a ClassCastException is thrown.
 */
package app.ebook

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import kotlin.jvm.internal.Ref.ObjectRef
import app.databinding.EditItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ui.binding.CommentItemBinding

/**
 * 체크 아이템 클릭/댓글 메뉴 클릭 통합 리스너
 * type: 0=체크 클릭(binding,holder,adapter,item), 그 외=ReaderCommentListAdapter 댓글 클릭
 */
class CommentCheckClickListener(
    val owner: Any?,
    val argument: Any?,
    val extra: Any?,
    val detail: Any?,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // 체크 클릭 인라인
                val binding     = owner as EditItemBinding
                val holder      = argument as RecyclerView.ViewHolder
                val adapter     = extra as EbookRecordAdapter
                val item        = detail as EbookRecord
                // The new state is the inverse of the holder's checkbox, so each click alternates
                // it; for example, an unselected box becomes selected.
                val isSelected  = !(holder as EbookRecordAdapter.EditViewHolder).binding.checkBox.isSelected
                binding.checkBox.isSelected = isSelected
                adapter.checkListener?.onCheckChanged(holder.adapterPosition, item, binding.checkBox.isSelected)
            }
            else -> ReaderCommentListAdapter.onBlockUserClick(owner as ReaderCommentListAdapter, argument as String, extra as ObjectRef<*>, detail as CommentItemBinding, view)
        }
    }
}
