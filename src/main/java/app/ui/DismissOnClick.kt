package app.ui

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog.
 */
class DismissOnClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
