/*
 * Shows and hides a single progress dialog that cannot be cancelled and has a transparent window
 * background, held in one object-level field. The public calls only post work to the main looper,
 * so they can be made from any thread, and a show followed by a hide runs in the order posted.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader

object BelnovexProgressDialog {

    private var dialog: Dialog? = null

    private fun showDialogInternal(mContext: Context) {
        // A show while one dialog is already visible is ignored, so dialogs never stack and one
        // hide removes the dialog.
        if (dialog?.isShowing == true) return

        val progressDialog = Dialog(mContext)

        progressDialog.setContentView(R.layout.ddd_belnovex_progress_dialog)
        progressDialog.setCancelable(false) // 외부 터치로 무시 안되게.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog = progressDialog
        progressDialog.show()
    }


    private fun dismissDialogInternal() {
        val currentDialog = dialog
        if (currentDialog != null && currentDialog.isShowing) {
            currentDialog.window?.apply {
                currentDialog.dismiss() // 정리는 다이얼로그가 있을 때만
            }
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // builds a new dialog.
        dialog = null
    }


    fun showDialog(
        context: Context,
        reader: JVMReader? = null,
    ) {

        val progressDialogShowRun = Runnable {
            showDialogInternal(context)
        }

        Handler(Looper.getMainLooper()).post(progressDialogShowRun)
    }


    fun hideDialog(
        reader: JVMReader? = null,
    ) {

        val progressDialogHideRun = Runnable {
            dismissDialogInternal()

        }

        Handler(Looper.getMainLooper()).post(progressDialogHideRun)
    }
}
