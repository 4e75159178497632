/*
 * Builds and shows a bottom-sheet number picker and keeps the latest sheet in one object-level
 * field. showBottomDialog creates the sheet and pauses the optional reader. It then sets up one or
 * two pickers, either from numeric ranges or from a string array, and wires both buttons. The
 * second button passes the chosen values to secondBtnAction. infoPopup reaches its views through
 * the same stored field, so it has to run after that field is assigned and the content view is
 * set; on dismiss the reader's state is restored.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader

object BelnovexNumberPickerDialog {
    /**
     * Holds the latest sheet from showBottomDialog, and infoPopup looks up its views through this
     * field. The dismiss listener clears it only while it still refers to the sheet being
     * dismissed, so dismissing an older sheet leaves a newer sheet's reference in place.
     */
    private var dialog: Dialog? = null
    /**
     * With a null context the field becomes null and nothing else happens. In arrayed mode the
     * first picker steps through indexes of numberPickerValues, and currentValue preselects a
     * matching entry. Otherwise the first picker, and with isTwoNumberPicker the second one too,
     * take the given min and max values.
     */
    fun showBottomDialog(
    mContext: Context?,
    reader: JVMReader? = null,
    isTwoNumberPicker: Boolean = false,
    isArrayedNumberPicker: Boolean = false,
    firstMinNumber: Int = 0,
    firstMaxNumber: Int = 0,
    secondMinNumber: Int = 0,
    secondMaxNumber: Int = 0,
    reserved1: Int = 0,
    reserved2: Int = 0,
    currentValue: String = "",
    isSecondLayoutVisible: Boolean = false,
    showInfoPopup: Boolean = false,
    numberPickerValues: Array<String> = emptyArray(),
    secondBtnAction: (Any, Any?) -> Unit = { _, _ -> }
    ) {

        // The field is assigned here, before infoPopup runs, because infoPopup reads the field
        // rather than taking the dialog as a parameter.
        dialog = mContext?.let {
            BottomSheetDialog(
                it,
                R.style.NumberPickerBottomSheetDialog
            )
        }

        dialog?.let { dialog ->
            reader?.let{
                // The reader's toolbar runnables and auto-scroll are stopped and
                // isAlertDialogOpened is set for as long as the sheet is open; the dismiss
                // listener undoes each of these.
                it.topMenu.removeToolbarRunnable()
                it.bottomMenu.removeToolbarRunnable()
                it.pauseAutoScroll()
                it.isAlertDialogOpened = true
            }

            // Every view looked up below comes from this layout, so the layout must be set before
            // those lookups.
            dialog.setContentView(R.layout.belnovex_number_picker_bottom_dialog)

            val title = dialog.findViewById<TextView>(R.id.title)
            val navActionBtn = dialog.findViewById<TextView>(R.id.first_btn)
            val artistBtn = dialog.findViewById<TextView>(R.id.second_btn)
            val firstNumberPicker = dialog.findViewById<NumberPicker>(R.id.first_number_picker)
            val secondNumberPicker = dialog.findViewById<NumberPicker>(R.id.second_number_picker)
            val numberPickerDescContainer = dialog.findViewById<LinearLayout>(R.id.number_picker_desc_container)

            if (isTwoNumberPicker) {
                secondNumberPicker.visibility = View.VISIBLE
            } else {
                secondNumberPicker.visibility = View.GONE
            }

            // Example: values ["A","B","C"] with currentValue "B" give the range 0..2, labels A to
            // C and value 1. If currentValue matches no entry, the value is not set here.
            if (isArrayedNumberPicker) {
                firstNumberPicker.minValue = 0
                if (numberPickerValues.isNotEmpty()) {
                    firstNumberPicker.maxValue = numberPickerValues.size - 1

                    firstNumberPicker.displayedValues = numberPickerValues

                    // Each matching entry is assigned in turn, so when labels repeat, the last
                    // matching index wins.
                    for (idx in numberPickerValues.indices) {
                        if (currentValue == numberPickerValues[idx]) {
                            firstNumberPicker.value = idx
                        }
                    }
                } else {
                    // An empty array leaves the picker with only the value 0 and no displayed
                    // labels.
                    firstNumberPicker.maxValue = 0
                }
            } else {
                // Ranges come straight from the arguments, so with all defaults both ends are 0.
                // The second picker's range is set only when that picker is shown.
                firstNumberPicker.minValue = firstMinNumber
                firstNumberPicker.maxValue = firstMaxNumber

                if (isTwoNumberPicker) {
                    secondNumberPicker.minValue = secondMinNumber
                    secondNumberPicker.maxValue = secondMaxNumber
                }
            }

            if (isSecondLayoutVisible) {
                numberPickerDescContainer.visibility = View.VISIBLE
            } else {
                numberPickerDescContainer.visibility = View.GONE
            }

            // This call runs after setContentView because the info views live in the same layout,
            // reached through the field.
            infoPopup(mContext, showInfoPopup)

            // The first button only dismisses the sheet, which still runs the dismiss listener and
            // so restores the reader.
            navActionBtn.setOnClickListener { onPickerButtonClick(dialog, it) }
            artistBtn.setOnClickListener {
                // first is the selected label when an array was given and the picker's number
                // otherwise, which is why the callback takes Any. For example, values ["A","B"] at
                // index 1 pass "B". second is null unless two pickers are shown.
                val first = if(numberPickerValues.isNotEmpty()) numberPickerValues[firstNumberPicker.value] else firstNumberPicker.value
                val second = if(isTwoNumberPicker) secondNumberPicker.value else null

                secondBtnAction(first, second)

                // The callback runs before the dismiss, so the reader is still paused while it
                // executes.
                dialog.dismiss()
            }

            // The toolbar runnable is reset, and auto-scroll restarts only if its state is still
            // PAUSE, both only when the recommend list is not open. isAlertDialogOpened is cleared
            // in every case.
            dialog.setOnDismissListener {
                reader?.let {
                    if(!it.isRecommendBookListOpen) {
                        reader.resetToolbarRunnable()

                        if(reader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                            reader.startAutoScroll()
                        }
                    }

                    it.isAlertDialogOpened = false
                }

                if (this@BelnovexNumberPickerDialog.dialog === dialog) {
                    this@BelnovexNumberPickerDialog.dialog = null
                }
            }

            dialog.show()
        }
    }
    /**
     * Icon and text toggle the popup and both arrows together; the top empty view and the popup
     * itself can only close it.
     */
    // The static forms the merged click dispatchers call; the sheet's own buttons go through them too.
    fun onPickerButtonClick(dialog: Dialog, v: View?) = dialog.dismiss()

    /**
     * Starts an ACTION_VIEW intent for a fixed page from mContext; with a null context nothing is
     * started.
     */
    fun onClickView(mContext: Context?, v: View?) {
        mContext?.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://guide.example/reader-info"))
        )
    }

    /**
     * Does nothing when the dialog field is null. With showInfoPopup the icon and text are shown
     * and the popup's clicks are wired. Without it the icon, the text, the popup and both arrows
     * are all hidden.
     */
    private fun infoPopup(
        mContext: Context?,
        showInfoPopup: Boolean
    ) {
        dialog?.let {
            val arrow = it.findViewById<View>(R.id.info_popup_arrow)
            val emptyArrow = it.findViewById<View>(R.id.info_popup_empty_arrow)
            val infoPopupContainer = it.findViewById<LinearLayout>(R.id.info_popup)

            val infoIcon = it.findViewById<ImageView>(R.id.info_icon)
            val infoText = it.findViewById<TextView>(R.id.info_text)
            val infoDetail = it.findViewById<TextView>(R.id.info_detail)

            val topEmptyView = it.findViewById<View>(R.id.top_empty_view)

            // 밑줄 처리
            val spannableString = SpannableString("자세히보기")
            // The underline span runs over the whole label, from index 0 to its length.
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            infoDetail.text = spannableString

            if(showInfoPopup) {
                infoIcon.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE

                // The container's visibility is the only state the handlers check, and both arrows
                // are set to match it on every change.
                infoIcon.setOnClickListener {
                    if(infoPopupContainer.visibility == View.VISIBLE) {
                        arrow.visibility = View.GONE
                        emptyArrow.visibility = View.GONE
                        infoPopupContainer.visibility = View.GONE
                    }
                    else {
                        arrow.visibility = View.VISIBLE
                        emptyArrow.visibility = View.VISIBLE
                        infoPopupContainer.visibility = View.VISIBLE
                    }
                }

                infoText.setOnClickListener {
                    if(infoPopupContainer.visibility == View.VISIBLE) {
                        arrow.visibility = View.GONE
                        emptyArrow.visibility = View.GONE
                        infoPopupContainer.visibility = View.GONE
                    }
                    else {
                        arrow.visibility = View.VISIBLE
                        emptyArrow.visibility = View.VISIBLE
                        infoPopupContainer.visibility = View.VISIBLE
                    }
                }

                topEmptyView.setOnClickListener {
                    if(infoPopupContainer.visibility == View.VISIBLE) {
                        arrow.visibility = View.GONE
                        emptyArrow.visibility = View.GONE
                        infoPopupContainer.visibility = View.GONE
                    }
                }

                infoPopupContainer.setOnClickListener {
                    if(infoPopupContainer.visibility == View.VISIBLE) {
                        arrow.visibility = View.GONE
                        emptyArrow.visibility = View.GONE
                        infoPopupContainer.visibility = View.GONE
                    }
                }

                // The detail label hands off to onClickView to open the external page.
                infoDetail.setOnClickListener { onClickView(mContext, it) }
            }
            else {
                arrow.visibility = View.GONE
                emptyArrow.visibility = View.GONE
                infoPopupContainer.visibility = View.GONE

                infoIcon.visibility = View.GONE
                infoText.visibility = View.GONE
            }

        }
    }

}
