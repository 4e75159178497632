/*
 * Reacts to a checkbox change by setting itemBinding's checkbox selected state to the inverse of
 * the holder's EditViewHolder checkbox rather than from isChecked, then reporting position, record
 * and the new state to checkListener.
 */
package app.ebook

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EditItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord

class SelectionCheckedListener(
    val itemBinding: EditItemBinding,
    val holder: RecyclerView.ViewHolder,
    val adapter: EbookRecordAdapter,
    val data: EbookRecord
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(checkBox: CompoundButton, isChecked: Boolean) {
        itemBinding.checkBox.isSelected = !(holder as EbookRecordAdapter.EditViewHolder).binding.checkBox.isSelected
        adapter.checkListener?.onCheckChanged(holder.adapterPosition, data, itemBinding.checkBox.isSelected)
    }
}
