package app.util

import android.content.Context
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog

/**
 * Posted to the main thread when a server call behind a screen failed (kind 10): the API error
 * dialog is shown on that screen.
 */
class ApiErrorDialogRunnable(val context: Context, val kind: Int) : Runnable {

    override fun run() {
        BelnovexAlertDialog.apiErrorDialog(context)
    }
}
