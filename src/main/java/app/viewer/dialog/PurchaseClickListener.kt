/*
 * Handles a rent-coupon button: it asks the helper to use a coupon for the book, tag and book
 * code, then exits an unloaded viewer or closes the alert.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class PurchaseClickListener(
    val owner: PurchaseDialogHelper,
    val context: Activity,
    val bookId: String,
    val tag: String?,
    val bookCode: String,
    val dialogAlertHolder: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The tag must be non-null here; a null tag throws before the coupon is used or the alert
        // closed.
        owner.useRentCoupon(context, bookId, tag!!, bookCode)
        val activity = owner.activity
        if (activity is ActivityViewerV2) {
            if (!activity.chapterLoaded) { activity.exitViewer() }
            else dialogAlertHolder.element?.dismiss()
        } else dialogAlertHolder.element?.dismiss()
    }
}
