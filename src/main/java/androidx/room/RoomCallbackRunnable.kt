package androidx.room

import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.hybrid.bridges.BelnovexClearHistory
import app.ui.binding.PasswordChangeBinding

/**
 * Dispatches on kind with a single target. Any kind above 4 treats target as a BelnovexClearHistory.
 */
class RoomCallbackRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                AutoCloser.a(target as AutoCloser)
            }
            1 -> {
                val view = target as FolioWebView
                view.l.dismiss()
                val pendingRunnable: Runnable? = view.o
                // The runnable in view.o, if set, is removed from uiHandler so a pending post does
                // not run after the dismiss.
                if (pendingRunnable != null) {
                    val uiHandler = view.uiHandler
                    uiHandler.removeCallbacks(pendingRunnable)
                }
            }
            2 -> {
                val detail = target as ActivityCriticismDetail
                // The update for the criticism's uid is announced before the detail screen
                // finishes.
                ActivityCriticism.notifyUpdated(detail.criticism.uid)
                detail.finish()
            }
            3 -> {
                ReaderAdapter.ViewHolder.onAdapterPosted(target as ReaderAdapter)
            }
            4 -> {
                val binding = target as PasswordChangeBinding
                binding.buttonContainer.setVisibility(0)
            }
            else -> {
                BelnovexClearHistory.invokeClearHistory(target as BelnovexClearHistory)
            }
        }
    }

}
