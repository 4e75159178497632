/*
 * Handles the cancel button of a cash-use alert: it passes the amount and book ID to the helper,
 * logs the click, then either exits the viewer or closes the alert.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.analytics.AnalyticsLogger
import kotlin.jvm.internal.Ref

class CashCancelClickListener(
    val owner: PurchaseDialogHelper,
    val amount: Int,
    val bookId: String,
    val context: Activity,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.handleResult(amount, bookId)
        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashCancel")
        // A viewer with no chapter loaded is exited; in every other case the alert in the holder
        // is dismissed, and nothing is dismissed while the holder is empty.
        if (context is ActivityViewerV2) {
            if (!context.chapterLoaded) { context.exitViewer() }
            else dialogAlertHolder.element?.dismiss()
        } else dialogAlertHolder.element?.dismiss()
    }
}
