/*
 * Turns a checkbox change into a selection toggle and reports it to the record adapter's check
 * listener, if one is set, along with the row's current adapter position.
 */
package app.ebook

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EditItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord

/**
 * 체크박스 체크 상태 변경 리스너
 */
class CommentCheckedChangeListener(
    val binding: EditItemBinding,
    val holder: RecyclerView.ViewHolder,
    val adapter: EbookRecordAdapter,
    val item: EbookRecord
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        // The isChecked argument is not used; the state is inverted from the holder's checkbox
        // instead.
        val isSelected = !(holder as EbookRecordAdapter.EditViewHolder).binding.checkBox.isSelected
        binding.checkBox.isSelected = isSelected
        adapter.checkListener?.onCheckChanged(holder.adapterPosition, item, binding.checkBox.isSelected)
    }
}
