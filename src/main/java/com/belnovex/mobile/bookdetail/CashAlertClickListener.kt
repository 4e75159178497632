/*
 * Handles a click on a cash alert's button in one of two ways, chosen by the constructor. The
 * book-detail constructor leaves type at 0 and forwards the click to
 * BookDetailModel.onBuyTicketShopClick. The PurchaseDialogHelper constructor sets type 1. In that
 * case the click is logged as an analytics button event, and then either the helper's activity
 * exits if it is a viewer with no chapter loaded, or the dialog held in the Ref is dismissed.
 */
package com.belnovex.mobile.bookdetail

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.view.View
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.viewer.dialog.PurchaseDialogHelper
import kotlin.jvm.internal.Ref

class CashAlertClickListener : View.OnClickListener {
    private var type = 0
    private var context: Context
    private var target: Any
    private var dialogAlert: Ref.ObjectRef<*>

    constructor(dialogAlert: Ref.ObjectRef<*>, context: Context, target: FragmentMainBookDetailList) {
        this.dialogAlert = dialogAlert
        this.context = context
        this.target = target
    }
    constructor(context: Activity, target: PurchaseDialogHelper, dialogAlert: Ref.ObjectRef<*>) {
        type = 1
        this.context = context
        this.target = target
        this.dialogAlert = dialogAlert
    }

    override fun onClick(view: View) {
        when(type) {
            0 -> BookDetailModel.onBuyTicketShopClick(dialogAlert, context, target as FragmentMainBookDetailList , view)
            else -> {
                val activity = context as Activity
                val target = target as PurchaseDialogHelper
                val dialogAlert = dialogAlert

                AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-alert-usecashCancel")
                // The viewer check uses the helper's own activity, not the Activity passed to the
                // constructor.
                val activity2 = target.activity
                if (activity2 is ActivityViewerV2) {
                    if (!activity2.chapterLoaded) {
                        activity2.exitViewer()
                        return
                    }
                }
                (dialogAlert.element as DialogAlert?)?.dismiss()
            }
        }
    }
}
