/*
 * Exits the viewer when a dialog is cancelled while no chapter is loaded; any other activity
 * ignores the cancel.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.DialogInterface
import com.belnovex.mobile.viewer.ActivityViewerV2

class ViewerCancelListener2(
    val context: Activity,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (context is ActivityViewerV2) {
            if (!context.chapterLoaded) { context.exitViewer() }
        }
    }
}
