/*
 * Serves two cancel cases through one class: mode 0 treats the target as an activity, any other
 * mode treats it as a purchase helper and uses its activity.
 */
package app.viewer.dialog

import android.app.Activity
import android.content.DialogInterface
import com.belnovex.mobile.viewer.ActivityViewerV2

class MultiCancelListener(
    val target: Any,
    val mode: Int
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        when (mode) {
            0 -> {
                // The target must match the mode: a target that is not an Activity throws here.
                val ctx = target as Activity
                if (ctx is ActivityViewerV2) {
                    if (!ctx.chapterLoaded) ctx.exitViewer()
                }
            }
            else -> {
                // For any mode but 0, the target must be a PurchaseDialogHelper or the cast
                // throws.
                val owner = target as PurchaseDialogHelper
                val activity = owner.activity
                if (activity is ActivityViewerV2) {
                    if (!activity.chapterLoaded) { activity.exitViewer() }
                }
            }
        }
    }
}
