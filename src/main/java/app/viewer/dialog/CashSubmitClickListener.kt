/*
 * Handles the submit button of a cash-use alert: it asks the helper for the premium request, logs
 * the click, then exits an unloaded viewer or dismisses the alert.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.analytics.AnalyticsLogger
import kotlin.jvm.internal.Ref

class CashSubmitClickListener(
    val context: Activity,
    val owner: PurchaseDialogHelper,
    val bookId: String,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.requestPremium(context, bookId)
        AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-alert-usecashSubmit")
        // The exit check uses the helper's activity, not the context field, which serves only the
        // request and the log.
        val activity = owner.activity
        if (activity is ActivityViewerV2) {
            if (!activity.chapterLoaded) { activity.exitViewer() }
            else dialogAlertHolder.element?.dismiss()
        } else dialogAlertHolder.element?.dismiss()
    }
}
