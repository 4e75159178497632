/*
 * When the dialog is shown, makes the bottom sheet non-cancelable and then sets it to close on
 * outside touches. The dialog must be a BottomSheetDialog.
 */
package app.ui

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogShowListener: DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        (dialog as BottomSheetDialog)?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
        }
    }
}
