/*
 * Handles the record list's select-all, delete and back events for a ReaderSettingsPanel by
 * updating its selected positions and its EbookRecordAdapter. The delete event only opens a
 * confirmation dialog; the ActionClickListener attached to it performs the removal.
 */
package app.animation

import android.util.Log
import app.ebook.EbookRecordAdapter
import app.ui.RecordDeleteBottomDialog
import kotlin.jvm.internal.Ref

class SelectionCallback(
    val panel: ReaderSettingsPanel
) : RecordFragment.RecordListener {

    override fun onShown() {
        // Toggle the allSelected flag and update the adapter selection states.
        panel.allSelected = !panel.allSelected

        // Select-all fills positions 0 to records.size - 1, for example 0, 1, 2 for three records,
        // while deselect empties the list; both report the count against the adapter's item count,
        // or 0 with no adapter.
        if (panel.allSelected) {
            panel.selectedPositions.clear()
            for (i in 0 until panel.records.size) {
                panel.selectedPositions.add(i)
            }
            val selectedCount = panel.selectedPositions.size
            val itemCount = panel.binding().recyclerView.adapter?.itemCount ?: 0
            panel.record?.showSelectedCount(selectedCount, itemCount)
        } else {
            panel.selectedPositions.clear()
            val selectedCount = panel.selectedPositions.size
            val itemCount = panel.binding().recyclerView.adapter?.itemCount ?: 0
            panel.record?.showSelectedCount(selectedCount, itemCount)
        }

        // Every row is redrawn with the new checked state; the cast fails if the list's adapter is
        // not an EbookRecordAdapter.
        val adapter = panel.binding().recyclerView.adapter as EbookRecordAdapter
        adapter.allChecked = panel.allSelected
        adapter.notifyDataSetChanged()
    }

    override fun onReset() {
        if (panel.selectedPositions.size > 0) {
            // The listener needs the dialog before the dialog exists, so it gets this reference,
            // which receives the real dialog before it is shown.
            val dialogModule = Ref.ObjectRef<Any?>()
            dialogModule.element = RecordDeleteBottomDialog(0)

            val deleteDialog = RecordDeleteBottomDialog(
                panel.selectedPositions.size,
                ActionClickListener(0, panel, dialogModule)
            )
            dialogModule.element = deleteDialog

            val activity = panel.requireActivity()
            val fm = activity.supportFragmentManager
            deleteDialog.show(fm, null)
        }
    }

    override fun onHidden() {
        // Log the event and exit selection mode.
        Log.e(panel.logTag, "initListener onClickBack")
        panel.setSelectionMode(false)
    }
}
