/*
 * Click handler that exits the owner's viewer when it is an ActivityViewerV2 with no loaded
 * chapter and otherwise dismisses the dialog. In both cases it then calls requestPremium.
 */
package app.viewer.dialog

import android.app.Activity
import android.view.View
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class ViewerBackListener(
    val activity: Activity,
    val owner: PurchaseDialogHelper,
    val cid: String,
    val dialogAlert: Ref.ObjectRef<DialogAlert>
) : View.OnClickListener {
    @Override
    override fun onClick(v: View?) {
        // The check uses owner.activity, while the activity field is only passed to
        // requestPremium.
        val activityViewer = owner.activity
        if (activityViewer is ActivityViewerV2 && !activityViewer.chapterLoaded) {
            activityViewer.exitViewer()
        } else {
            dialogAlert.element?.dismiss()
        }

        owner.requestPremium(activity, cid)
    }
}
