package androidx.room

import android.view.View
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
                // AutoCloser is internal to room-runtime: its own auto-close lambda is run.
                target.javaClass.getDeclaredMethod("executeAutoCloser\$lambda\$0", target.javaClass).apply { isAccessible = true }.invoke(null, target)
            }
            1 -> {
                val view = target as FolioWebView
                view.dismissPopupWindow()
            }
            2 -> {
                val detail = target as ActivityCriticismDetail
                // The criticism's writer is added to the blocked members the list applies on
                // resume, before the detail screen finishes.
                ActivityCriticism.memberSetUpdater.markJoined(detail.criticism.memberId)
                detail.finish()
            }
            3 -> {
                ReaderAdapter.onAdapterPosted(target as ReaderAdapter)
            }
            4 -> {
                val binding = target as PasswordChangeBinding
                binding.buttonContainer.setVisibility(View.VISIBLE)
            }
            else -> {
                (target as BelnovexClearHistory).manager.webView.clearHistory()
            }
        }
    }

}
