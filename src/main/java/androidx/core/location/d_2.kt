package androidx.core.location

import android.content.Context
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

/**
 * Posted to the main thread when a purchase failed (kind 3): the failure message is shown as a
 * toast.
 */
class d_2(val kind: Int, val context: Context, val message: String) : Runnable {

    override fun run() {
        BelnovexToast.showToast(context, message)
    }
}
