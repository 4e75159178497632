/*
 * Handles a purchase button in an alert: it asks the helper to start the premium request for the
 * book, then exits an unloaded viewer or closes the alert.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class CashPurchaseClickListener(
    val context: Activity,
    val owner: PurchaseDialogHelper,
    val bookId: String,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.requestPremium(context, bookId)
        if (context is ActivityViewerV2) {
            // The alert is read from the holder at click time, so it can be set after this
            // listener is built; a null holder skips the dismissal.
            if (!context.chapterLoaded) { context.exitViewer() }
            else dialogAlertHolder.element?.dismiss()
        } else dialogAlertHolder.element?.dismiss()
    }
}
