/*
 * Turns vertical swipes in TB mode and horizontal swipes in LR mode into animated page turns of
 * the host's web view. A DOWN event records the start coordinate in a shared Ref. The matching UP
 * event compares the distance travelled with host.swipeThreshold() to choose the next or previous
 * page. The moveLoading Ref is set before a 200 ms animator starts and is handed to its end
 * listener; while it stays set, no new animation starts. MOVE events, other scroll directions and
 * a missing config are never consumed.
 */
package app.animation

import android.animation.ObjectAnimator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/**
 * The three Refs are shared with whoever creates the listener, so the start coordinates and the
 * loading flag persist between separate touch events.
 */
class OnTouchPagingListener(
    val reader: AnimationHost,
    val touchY: Ref.FloatRef,
    val moveLoading: Ref.BooleanRef,
    val touchX: Ref.FloatRef,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        val host = reader

        val startY = touchY
        val loading = moveLoading
        val startX = touchX

        // A swipe longer than the threshold animates the web view to the next or previous page
        host.config?.let { config ->
            if ("TB" == config.scrollDirection) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startY.element = event.rawY
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val rawY = event.rawY

                    // Current page is ceil(scrollY / (height × 0.85)), TB pages being 0.85 of the
                    // height apart. For example, scrollY 1500 with height 1000 gives page 2.
                    val page = ceil((host.webView?.scrollY?.toDouble() ?: 0.0) / ((host.webView?.webViewHeight ?: 0) * 0.85)).toInt()
                    // A positive distance means the finger moved up, which advances a page. A move
                    // down by more than the threshold goes back a page.
                    val distance = startY.element - rawY
                    var scrollTarget: Int

                    Log.d("PAGING??", "${host.swipeThreshold()} ${startY.element - rawY} ${rawY - startY.element}")
                    if (distance > host.swipeThreshold()) {
                        val webView = host.webView
                        // The next-page target is ceil(page × pageStepY), scaled by 0.85 when
                        // animated. Page 2 with step 1000 animates scrollY to 1700.
                        scrollTarget = if (webView != null) ceil((page * webView.pageStepY).toDouble()).toInt() else 0
                        if (loading.element.not()) {
                            loading.element = true
                            val animator = ObjectAnimator.ofInt(host.webView, "scrollY", (scrollTarget * 0.85).toInt())
                            animator.duration = 200
                            animator.addListener(AnimationEndListenerOne(host, loading))
                            animator.start()
                        }
                    } else if (rawY - startY.element > host.swipeThreshold()) {
                        val webView = host.webView
                        // Going back uses page − 1, so page 2 with step 1000 animates scrollY to
                        // 850.
                        scrollTarget = if (webView != null) ceil(((page - 1) * webView.pageStepY).toDouble()).toInt() else 0
                        if (loading.element.not()) {
                            loading.element = true
                            val animator = ObjectAnimator.ofInt(host.webView, "scrollY", (scrollTarget * 0.85).toInt())
                            animator.duration = 200
                            animator.addListener(AnimationEndListenerTwo(host, loading))
                            animator.start()
                        }
                    }
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    return false
                }
                // Returns true only while the loading flag is set by a pending animation, which
                // consumes the UP event; otherwise the view handles it as usual.
                return loading.element
            } else if ("LR" == config.scrollDirection) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startX.element = event.rawX
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val rawX = event.rawX

                    // The LR page is ceil(scrollX / webViewWidth), with no 0.85 factor. For
                    // example, scrollX 720 with width 360 gives page 2.
                    val page = ceil((host.webView?.scrollX?.toDouble() ?: 0.0) / (host.webView?.webViewWidth ?: 0).toDouble()).toInt()

                    if ((startX.element - rawX) > host.swipeThreshold()) {
                        val webView = host.webView
                        val scrollTarget: Int = if (webView != null) ceil((page * webView.pageStepX).toDouble()).toInt() else 0
                        if (loading.element.not()) {
                            // A forward target of 0 starts no animation and leaves the flag clear,
                            // so the event is not consumed.
                            if (scrollTarget > 0) {
                                loading.element = true
                                val animator = ObjectAnimator.ofInt(host.webView, "scrollX", scrollTarget)
                                animator.duration = 200
                                animator.addListener(AnimationEndListenerThree(host, loading))
                                animator.start()
                            }
                        }
                    } else if ((rawX - startX.element) > host.swipeThreshold()) {
                        val webView = host.webView
                        // Going back animates scrollX to ceil((page − 1) × pageStepX); page 2 with
                        // step 360 gives 360.
                        val scrollTarget: Int = if (webView != null) ceil(((page - 1) * webView.pageStepX).toDouble()).toInt() else 0
                        if (loading.element.not()) {
                            loading.element = true
                            val animator = ObjectAnimator.ofInt(host.webView, "scrollX", scrollTarget)
                            animator.duration = 200
                            animator.addListener(AnimationEndListenerFour(host, loading))
                            animator.start()
                        }
                    }

                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    return false
                }
                return loading.element
            } else {
                return false
            }

        } ?: return false
    }
}
