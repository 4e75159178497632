/*
 * Routes a click on a purchase dialog's action button to one of two handlers, chosen by the
 * constructor that built the listener. The first constructor forwards the click, with its
 * book-detail model, context, position and fragment, to BookDetailModel.onBuyChapterSubmitClick.
 * The second passes position and an id to PurchaseDialogHelper.handleResult. It then exits the
 * viewer if no chapter has loaded, or otherwise dismisses the dialog held in the shared Ref.
 */
package com.belnovex.mobile.bookdetail

import android.app.Activity
import android.content.Context
import android.view.View
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.viewer.dialog.PurchaseDialogHelper
import kotlin.jvm.internal.Ref

class BookDetailActionClickListener :  View.OnClickListener {
    /**
     * 0 selects the book-detail path; only the second constructor sets 1.
     */
    private var type = 0
    private var position: Int
    /**
     * Holds a Context for type 0 and the id String for type 1, and onClick casts it back according
     * to type.
     */
    private var context: Any
    private var dialogAlert: Ref.ObjectRef<*>
    private var owner: Any
    private var activity: Any

    constructor(position: Int, context: Context, owner: BookDetailModel,
                activity: FragmentMainBookDetailList, dialogAlert: Ref.ObjectRef<*>) {
        this.dialogAlert = dialogAlert
        this.owner = owner
        this.context = context
        this.position = position
        this.activity = activity
    }
    constructor(owner: PurchaseDialogHelper, position: Int,
                id: String, activity: Activity, dialogAlert: Ref.ObjectRef<*>){
        type = 1
        this.owner = owner
        this.position = position
        this.context = id
        this.activity = activity
        this.dialogAlert = dialogAlert
    }

    override fun onClick(view: View) {
        when(type) {
            0 -> BookDetailModel.onBuyChapterSubmitClick(
                dialogAlert,
                owner as BookDetailModel,
                context as Context,
                position,
                activity as FragmentMainBookDetailList,
                view
            )
            else -> {
                val mdl = owner as PurchaseDialogHelper
                val id = context as String
                val activity = activity as Activity
                val dialogAlert = dialogAlert

                mdl.handleResult(position, id)
                // When the viewer has no chapter loaded it is closed instead, and the return skips
                // the dismiss below.
                if (activity is ActivityViewerV2) {
                    if (!activity.chapterLoaded) {
                        activity.exitViewer()
                        return
                    }
                }
                (dialogAlert.element as DialogAlert?)?.dismiss()
            }
        }
    }
}
