/*
 * Cancel listener that exits the given activity if it is an ActivityViewerV2 whose chapter has not
 * loaded. For any other activity, cancelling does nothing.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.DialogInterface
import com.belnovex.mobile.viewer.ActivityViewerV2

class ViewerDismissListener(val context: Activity) : DialogInterface.OnCancelListener {
    @Override
    override fun onCancel(di: DialogInterface?) {
        val activityViewer = context
        if (activityViewer is ActivityViewerV2 && !activityViewer.chapterLoaded) {
            activityViewer.exitViewer()
        }
    }
}
