/*
 * Deletes the one record at a fixed adapter position, hides the panel's bottom bar once no records
 * remain, and closes the confirmation dialog in the shared reference, which must hold a
 * RecordDeleteBottomDialog by then.
 */
package app.animation

import android.view.View
import app.ebook.EbookRecordAdapter
import app.ui.RecordDeleteBottomDialog
import kotlin.jvm.internal.Ref

class RecordDeleteListener(
    val panel: ReaderSettingsPanel,
    val position: Int,
    val dialogRef: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(v: View) {
        val adapter = panel.binding().recyclerView.getAdapter() as EbookRecordAdapter
        adapter.removeItem(position)
        panel.setBottomBarVisible(panel.records.size > 0)
        (dialogRef.element as RecordDeleteBottomDialog).dismiss()
    }
}
