/*
 * Scrolls its content on its own in fixed steps: autoScroll starts the first step once openAuto is
 * on, the view was inflated from XML and an adapter is set, and onScrolled starts each next step
 * once the previous one has moved scrollDistance pixels. stopAutoScroll halts this chain, reverse
 * flips both the direction and the layout, and every touch is swallowed.
 */
package com.belnovex.mobile.storytelling.view.autoscrollrecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.abs

class AutoScrollRecyclerView (context: Context, attrs: AttributeSet) : RecyclerView(context, attrs, 0) {
    var reverse = false
        set(value) {
            field = value
            updateReverseLayout()
            autoScroll()
        }

    fun updateReverseLayout() {
        // The layout manager must be set and be a LinearLayoutManager or
        // StaggeredGridLayoutManager; anything else fails the cast.
        if (layoutManager is LinearLayoutManager) {
            (layoutManager as LinearLayoutManager).reverseLayout = reverse
        } else {
            (layoutManager as StaggeredGridLayoutManager).reverseLayout = reverse
        }
    }
    var openAuto = false
    var ready = false
    var inflate = false
    private var scrollOffset = 0
    var scrollDistance = 40
    var stopAutoScroll = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate = true
    }

    fun autoScroll() {
        if (!openAuto) {
            return
        }
        // A step that is still running already chains the next one through onScrolled, so no step
        // is added here.
        if (scrollState == SCROLL_STATE_SETTLING) {
            return
        }
        if (inflate && ready) {
            scrollOffset = 0
            if (!stopAutoScroll) {
                val dx = if (reverse) -abs(scrollDistance) else abs(
                    scrollDistance
                )
                // The same signed distance on both axes with a linear interpolator gives a
                // constant speed, and RecyclerView drops the delta for any axis its layout manager
                // cannot scroll.
                smoothScrollBy(
                    dx,
                    if (reverse) -abs(scrollDistance) else abs(scrollDistance),
                    @Suppress("KotlinConstantConditions")
                    IdentityInterpolator()
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        autoScroll()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Claiming every touch means children never receive input and the user cannot drag the
        // list.
        return true
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        ready = true
    }

    override fun onScrolled(dx: Int, dy: Int) {
        scrollOffset += dx
        // E.g. with scrollDistance 40, frames of 13, 14 and 13 px add up to 40, so the counter
        // resets and the next 40 px step starts.
        if (abs(scrollOffset) >= abs(scrollDistance)) {
            scrollOffset = 0
            if (!stopAutoScroll) {
                val dx = if (reverse) -abs(scrollDistance) else abs(
                    scrollDistance
                )
                smoothScrollBy(
                    dx,
                    if (reverse) -abs(scrollDistance) else abs(scrollDistance),
                    @Suppress("KotlinConstantConditions")
                    IdentityInterpolator()
                )
            }
        }
    }

    class IdentityInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return input
        }
    }

}
