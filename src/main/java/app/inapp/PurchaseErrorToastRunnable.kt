package app.inapp

import android.content.Context
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

/**
 * Posted to the main thread when a purchase failed (kind 3): the failure message is shown as a
 * toast.
 */
class PurchaseErrorToastRunnable(val kind: Int, val context: Context, val message: String) : Runnable {

    override fun run() {
        BelnovexToast.showToast(context, message)
    }
}
