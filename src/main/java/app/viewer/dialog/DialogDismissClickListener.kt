/*
 * Closes an alert from a button click, except that a viewer with no chapter loaded is exited
 * instead.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class DialogDismissClickListener(
    val context: Activity,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both branches run the same steps, so every mode value, whether 0, 1 or another, gives
        // the same result.
        when (mode) {
            0 -> {
                // The alert is taken from the holder at click time; if the holder is still empty,
                // nothing is dismissed.
                if (context is ActivityViewerV2) {
                    if (!context.chapterLoaded) { context.exitViewer() }
                    else dialogAlertHolder.element?.dismiss()
                } else dialogAlertHolder.element?.dismiss()
            }
            else -> {
                if (context is ActivityViewerV2) {
                    if (!context.chapterLoaded) { context.exitViewer() }
                    else dialogAlertHolder.element?.dismiss()
                } else dialogAlertHolder.element?.dismiss()
            }
        }
    }
}
