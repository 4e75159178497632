package app.ui.handlers

import android.util.Log

/**
 * Invoked when Twitter data has been cleared completely; logs and calls onComplete.
 */
class TwitterStorageClearer(
    private val onComplete: ActionRunnable
) : () -> Unit {

    /**
     * Last step of the clearing chain: logs, then passes control on to onComplete.
     */
    override fun invoke(): Unit {
        Log.d("TwitterCallback", "Twitter data cleared completely")
        onComplete.invoke()
    }
}
