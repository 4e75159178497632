/*
 * Runs one of four deferred actions chosen by action, casting target and payload to the types that
 * action expects. Action 0 restores a saved reading position in an AnimationHost web view and
 * posts a follow-up task one second later. Action 1 moves a member id from the joined set to the
 * pending set and refreshes the comment adapter's block data. Action 2 pauses toolbar auto-scroll,
 * and any other value loads a URL through a BridgeManager. If target or payload has the wrong
 * type, run throws ClassCastException.
 */
package app.animation

import app.deferred.DeferredTask
import app.delayed.DelayedTask
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.BelnovexViewModel
import com.belnovex.mobile.hybrid.bridge.BridgeManager

class DelayedActionRunnable(
    val action: Int,
    val target: Any,
    val payload: Any,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val host = target as AnimationHost
                val map = payload as HashMap<String, Any?>
                val x: Int
                // Scroll back to the saved page, then refresh the page indicator
                if ("SCROLL" != host.config?.scrollDirection && "TB" != host.config?.scrollDirection) {
                    // Pages in the map start at 1, so page p lands at (p − 1) ×
                    // floor(pageWidthCss); p 3 with width 360.7 gives 2 × 360 = 720. A missing "p"
                    // entry throws NullPointerException.
                    x = (((map["p"]!! as Number).toInt() - 1).toFloat() * Math.floor(host.webView?.pageWidthCss?.toDouble() ?: 0.0).toFloat()).toInt()
                    host.webView?.scrollTo(x, 0)
                    host.uiHandler.postDelayed(DeferredTask(1), (1000).toLong())
                } else {
                    val pageHeight = host.webView?.webViewHeight ?: 0
                    // In the vertical case a missing p counts as 0, which gives y = −pageHeight.
                    // In TB mode the offset is scaled by 0.85, the same page spacing the TB swipe
                    // listener uses.
                    var y = (((map["p"] as Int?) ?: 0) - 1) * pageHeight
                    if ("TB" == host.config?.scrollDirection) {
                        y = (y * 0.85).toInt()
                    }
                    host.webView?.scrollTo(0, y)
                    host.uiHandler.postDelayed(DelayedTask(1), (1000).toLong())
                }
                host.updatePageIndicator()
                return
            }
            1 -> {
                val detail = target as ActivityCriticismDetail
                val memberSeq = payload as String
                (ActivityCriticism.memberSetUpdater.pending as MutableSet<String>).add(memberSeq)
                (ActivityCriticism.memberSetUpdater.joined as MutableSet<String>).remove(memberSeq)
                detail.commentAdapter.replaceBlockData(memberSeq)
            }
            2 -> BelnovexView.pauseToolbarAutoScroll(target as BelnovexView<*>, payload as BelnovexViewModel)
            else -> BridgeManager.loadUrl(target as BridgeManager, payload as String)
        }
    }
}
