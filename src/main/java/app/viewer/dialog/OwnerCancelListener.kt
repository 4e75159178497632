/*
 * Exits the helper's viewer when a dialog is cancelled before a chapter has loaded; otherwise the
 * cancel has no effect.
 */
package app.viewer.dialog

import android.content.DialogInterface
import com.belnovex.mobile.viewer.ActivityViewerV2

class OwnerCancelListener(
    val owner: PurchaseDialogHelper,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val activity = owner.activity
        if (activity is ActivityViewerV2 && !activity.chapterLoaded) {
            activity.exitViewer()
        }
    }
}
