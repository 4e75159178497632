/*
 * Keeps the blocked members as CommentItem rows bound through data binding. Each row's detail view
 * opens the unblock dialog, and the row's index at that moment goes to onRemoveListener; the
 * adapter itself never changes items.
 */
package com.belnovex.mobile.view.setting.blockuser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.block.BlockDialogs
import app.comment.CommentItem
import app.ui.binding.UnblockItemBinding
import com.belnovex.mobile.R

/**
 * Adapter of the block-user list. The unblock button asks for confirmation and sends the unblock
 * request; on success onRemoveListener gets the row's position.
 */
class RuleMap : RecyclerView.Adapter<RuleMap.ViewHolder>() {
    /**
     * Filled and trimmed from outside; row positions map one to one to these entries.
     */
    val items = ArrayList<CommentItem>()
    /**
     * Null until set, in which case a finished unblock does nothing here.
     */
    var onRemoveListener: ((Int) -> Unit)? = null

    class ViewHolder(val binding: UnblockItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<UnblockItemBinding>(
            LayoutInflater.from(parent.context), R.layout.ddd_setting_category_block_user_management_adapter, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.setViewModel(item)
        holder.binding.executePendingBindings()
        // The click listener is set again on every bind, so a recycled holder drops the previous
        // item's handler.
        holder.binding.detailView.setOnClickListener { v ->
            BlockDialogs.showUnblockMemberDialog(v.context, item.memberId, item.title, Runnable {
                // The index is looked up when the dialog finishes, because earlier removals may
                // have shifted the bound position; -1, the item already gone, is skipped.
                val index = items.indexOf(item)
                if (index >= 0) onRemoveListener?.invoke(index)
            }, false)
        }
    }

    override fun getItemCount(): Int = items.size
}
