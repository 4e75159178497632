/*
 * Shows a bottom sheet with a scrolling picker over a list of strings and reports the chosen index
 * back. The strings come from the fragment arguments, and the listener is resolved at tap time.
 * onCreateView copies the strings into spinnerItem, wires the picker to them and makes the done
 * button send the picker value and dismiss the sheet.
 */
package com.belnovex.mobile.view.eventDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R
import app.util.AppUtils

class BottomDialogEventDetail() : BottomSheetDialogFragment() {

    // The values live in the arguments, so a sheet that the fragment manager re-creates (rotation,
    // process restore) keeps them; a re-created sheet reports to its new activity.
    constructor(iBottomDialogEventDetail: IBottomDialogEventDetail?, spinnerValues: ArrayList<String>) : this() {
        listener = iBottomDialogEventDetail
        arguments = Bundle().apply { putStringArrayList("spinnerValues", spinnerValues) }
    }

    private var listener: IBottomDialogEventDetail? = null
    /**
     * Resolved on every tap, so it yields null when no listener was passed and the activity does
     * not implement the interface.
     */
    private val iBottomDialogEventDetail: IBottomDialogEventDetail? get() = listener ?: activity as? IBottomDialogEventDetail
    /**
     * Throws if the arguments lack this list, so the sheet needs arguments set before it is shown.
     */
    private val spinnerValues: ArrayList<String> get() = requireArguments().getStringArrayList("spinnerValues")!!

    interface IBottomDialogEventDetail {
        fun itemClick(position: Int)
    }

    var searchbottompicker: NumberPicker? = null
    var searchDetailPickerDone: TextView? = null
    /**
     * Sized once from the argument list on first access; the labels are filled in onCreateView.
     */
    val spinnerItem: Array<String> by lazy { Array(spinnerValues.size) { "" } }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {


        val view: View = inflater.inflate(R.layout.bottomdialog_eventdetail, container, false)

        for (i in spinnerItem.indices) {
            spinnerItem[i] = spinnerValues[i]
        }

        // Called before the picker is looked up, so the view passed here may still be null
        AppUtils.hideSoftKeyboard(requireActivity(), searchbottompicker)


        searchbottompicker = view.findViewById(R.id.searchBottomPicker)
        searchDetailPickerDone = view.findViewById(R.id.search_detail_picker_done)
        searchDetailPickerDone!!.setOnClickListener {
            // With no listener the tap does nothing and the sheet stays open.
            iBottomDialogEventDetail?.run {
                // Since minValue is 0, the value is an index into spinnerItem: picking the third
                // label sends 2.
                itemClick(searchbottompicker!!.value)
                dismiss()
            }
        }

        searchbottompicker!!.minValue = 0
        searchbottompicker!!.wrapSelectorWheel = false
        // The last index is the max, so three strings give the range 0..2, one slot per displayed
        // label.
        searchbottompicker!!.maxValue = spinnerItem.size - 1
        searchbottompicker!!.displayedValues = spinnerItem

        return view
    }
}
