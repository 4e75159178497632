/*
 * Confirms cash use from an alert: it passes the amount and book ID to the helper, then exits an
 * unloaded viewer or closes the alert.
 */
package app.viewer.dialog

import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class ConfirmCashClickListener(
    val owner: PurchaseDialogHelper,
    val amount: Int,
    val bookId: String,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.handleResult(amount, bookId)
        // With no activity passed in, the helper's activity decides between exiting and
        // dismissing.
        val activity = owner.activity
        if (activity is ActivityViewerV2) {
            if (!activity.chapterLoaded) { activity.exitViewer() }
            else dialogAlertHolder.element?.dismiss()
        } else dialogAlertHolder.element?.dismiss()
    }
}
