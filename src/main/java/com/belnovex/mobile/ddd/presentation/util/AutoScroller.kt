/*
 * Scrolls a RecyclerView down at a steady pace by driving scrollBy from a ValueAnimator, turning
 * each frame's animated value into a pixel delta. startAutoScroll sets the distance for each
 * one-second cycle and starts the animator. The end listener restarts it with that distance while
 * repeatAnimator is true, so scrolling goes on until stopAutoScroll clears the flag and cancels.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView

class AutoScroller(private val recyclerView: RecyclerView?) {
    private var lastScroll = 0
    private var scrollAmount = 10
    private val scrollDuration: Long = 1000
    private var repeatAnimator = true

    val scrollAnimator: ValueAnimator? =
        ValueAnimator().apply {
            duration = scrollDuration

            interpolator = LinearInterpolator()
            addUpdateListener {
                // Only the change since the last frame is scrolled: if the last value was 4 and
                // this frame gives 7, the view moves 3 pixels.
                val nextScroll = it.animatedValue as Int
                recyclerView?.scrollBy(0, nextScroll - lastScroll)
                lastScroll = nextScroll
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Reset because every cycle starts again from 0, and a stale value would
                        // make the first delta negative.
                        lastScroll = 0
                        if (repeatAnimator) {
                            setIntValues(0, scrollAmount)
                            start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        lastScroll = 0
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                },
            )
        }

    fun startAutoScroll(times: Int) {
        scrollAnimator?.cancel()
        // For example, times 3 gives 30 pixels per cycle.
        scrollAmount = times * 10
        repeatAnimator = true

        scrollAnimator?.setIntValues(0, scrollAmount)
        scrollAnimator?.start()
    }

    fun stopAutoScroll() {
        // The flag is cleared before cancel because cancelling also fires onAnimationEnd, which
        // would otherwise restart the cycle.
        repeatAnimator = false
        scrollAnimator?.cancel()
    }
}
