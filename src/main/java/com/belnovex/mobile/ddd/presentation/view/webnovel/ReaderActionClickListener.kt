/*
 * Routes one click by kind: kind 0 forwards the click and its captured arguments to the comment
 * user report submit handler, and any other kind applies a rent coupon through the purchase
 * helper. After the coupon, a viewer whose chapter is not loaded exits; otherwise the alert held
 * in the ref is dismissed. Fields are untyped and cast on each click, so the caller must pass the
 * types that kind expects.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.app.Activity
import android.view.View

import app.ui.binding.CommentUserReportHandler
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.viewer.dialog.PurchaseDialogHelper

import java.io.Serializable

import kotlin.jvm.internal.Ref

class ReaderActionClickListener(
    val owner: Any,
    val context: Any,
    val cid: String,
    val sortNo: String?,
    val bookCode: String,
    val dialogRef: Serializable,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when (kind) {
            // Kind 0 needs owner as ReaderCommentUserReport, context as CommentUserReportHandler
            // and dialogRef as a String, and sortNo must be non-null or `!!` throws.
            0 -> ReaderCommentUserReport.onSubmitReportClick(
                owner as ReaderCommentUserReport,
                context as CommentUserReportHandler,
                cid,
                sortNo!!,
                bookCode,
                dialogRef as String,
                v as View
            )

            else -> {
                // These bare casts smart-cast owner, context and dialogRef for the lines below; a
                // mismatched type throws here, before any coupon is used.
                owner as PurchaseDialogHelper
                context as Activity
                dialogRef as Ref.ObjectRef<*>
                owner.useRentCoupon(
                    context, cid, sortNo!!, bookCode
                )
                // An exited viewer returns early, so this listener leaves the alert in the ref
                // undismissed.
                if (context is ActivityViewerV2) {
                    if (!context.chapterLoaded) {
                        context.exitViewer()
                        return
                    }
                }
                (dialogRef.element as DialogAlert?)?.dismiss()
            }
        }
    }
}
