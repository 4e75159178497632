/*
 * Click handler for the use-cash alert. It passes the amount and cid to owner.handleResult and
 * logs the click. It then exits the viewer if the context is an ActivityViewerV2 with no loaded
 * chapter, and otherwise dismisses the dialog.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import app.analytics.AnalyticsLogger
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class UseCashSubmitListener(
    val owner: PurchaseDialogHelper,
    val cashAmount: Int,
    val cid: String,
    val context: Activity,
    val dialogAlert: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.handleResult(cashAmount, cid)

        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashSubmit")
        // The return skips the dismiss, because the viewer is exiting.
        if (context is ActivityViewerV2 && !context.chapterLoaded) {
            context.exitViewer()
            return
        }

        // The Ref element can still be null if no dialog has been assigned; the dismiss is then
        // skipped.
        dialogAlert.element?.dismiss()
    }
}
