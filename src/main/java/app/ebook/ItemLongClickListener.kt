/*
 * Reports a long-pressed ebook row's position and record to the adapter's checkListener, and
 * returns true so the press counts as consumed and no click follows.
 */
package app.ebook

import android.util.Log
import android.view.View
import app.ebook.model.DBEbookRecord as EbookRecord

class ItemLongClickListener(
    val adapter: EbookRecordAdapter,
    val holder: EbookRecordAdapter.ItemViewHolder,
    val data: EbookRecord
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        Log.e(adapter.TAG, "Call BottomSheetDialog")
        adapter.checkListener?.onRecordClicked(holder.adapterPosition, data)
        return true
    }
}
