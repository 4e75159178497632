/*
 * Runs a deferred jump to a page position, chosen by kind. Kind 0 scrolls an AnimationHost web
 * view vertically in SCROLL or TB mode, or horizontally in LR mode, then posts a follow-up task
 * one second later. Kind 1 switches a WebViewPager without animation, and any other kind focuses
 * the comment editor of an AdapterEventDetailComment at that position.
 */
package app.animation

import androidx.viewpager.widget.ViewPager
import app.pending.PendingTask
import app.queued.QueuedTask
import com.gallelio.ui.view.WebViewPager
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment

class DelayedScrollRunnable(
    val position: Int,
    val kind: Int,
    val target: Any,
) : Runnable {
    override fun run() {
        val page = position
        when (kind) {
            0 -> {
                val host = target as AnimationHost
                if ("SCROLL" == host.config?.scrollDirection || "TB" == host.config?.scrollDirection) {
                    // y = position × floor(pageHeightCss), position counting the chapter's pages
                    // from 0. With position 2 and height 640.5, this gives 2 × 640 = 1280.
                    val y = (page.toFloat() * Math.floor(host.webView?.pageHeightCss?.toDouble() ?: 0.0).toFloat()).toInt()
                    host.webView?.scrollTo(0, y)
                    host.uiHandler.postDelayed(QueuedTask(1), (1000).toLong())
                } else if ("LR" == host.config?.scrollDirection) {
                    // LR applies the same rule on the horizontal axis: position 3 with width 360.9
                    // gives 3 × 360 = 1080. Any other scroll direction does nothing.
                    val x = (page.toFloat() * Math.floor(host.webView?.pageWidthCss?.toDouble() ?: 0.0).toFloat()).toInt()
                    host.webView?.scrollTo(x, 0)
                    host.uiHandler.postDelayed(PendingTask(2), (1000).toLong())
                }
                return
            }
            1 -> {
                val pager: ViewPager = target as WebViewPager
                pager.setCurrentItem(page, false)
            }
            else -> AdapterEventDetailComment.focusCommentEditor(target as AdapterEventDetailComment, page)
        }
    }
}
