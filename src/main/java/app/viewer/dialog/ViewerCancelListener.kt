/*
 * When the dialog is cancelled, exits the owner's activity only if it is an ActivityViewerV2 whose
 * chapter has not loaded; otherwise it does nothing.
 */
package app.viewer.dialog

import android.content.DialogInterface
import com.belnovex.mobile.viewer.ActivityViewerV2

class ViewerCancelListener(val owner: PurchaseDialogHelper) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        val activityViewer = owner.activity
        if (activityViewer is ActivityViewerV2 && !activityViewer.chapterLoaded) {
            activityViewer.exitViewer()
        }
    }
}
