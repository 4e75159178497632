package com.gallelio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.config.ReaderConfig

/**
 * The reader's chapter pager. It pages across (HORIZONTAL) or, for the page types that read
 * downwards, up and down (VERTICAL): then each page is drawn in place of the one beside it and
 * the finger's movement is read with its axes swapped.
 */
class DirectionalViewpager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * What the reader hears of the pager: onPageScrolled() while it scrolls, its scroll state and the page
     * selected.
     */
    interface PageListener {
        fun onPageScrolled()
        fun onPageScrollStateChanged(state: Int)
        fun onPageSelected(position: Int)
    }

    var direction: ReaderConfig.ReaderOrientation = ReaderConfig.ReaderOrientation.HORIZONTAL
        private set

    fun setDirection(direction: ReaderConfig.ReaderOrientation) {
        this.direction = direction
        val vertical = direction == ReaderConfig.ReaderOrientation.VERTICAL
        setPageTransformer(false, if (vertical) PageTransformer { page, position ->
            page.translationX = page.width * -position
            page.translationY = page.height * position
        } else null)
        if (!vertical) for (i in 0 until childCount) getChildAt(i).apply { translationX = 0f; translationY = 0f }
        overScrollMode = if (vertical) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_IF_CONTENT_SCROLLS
    }

    fun addPageListener(listener: PageListener) {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = listener.onPageScrolled()
            override fun onPageSelected(position: Int) = listener.onPageSelected(position)
            override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
        })
    }

    private val vertical: Boolean
        get() = direction == ReaderConfig.ReaderOrientation.VERTICAL

    /**
     * Vertical movement is handed to the pager as if it went across.
     */
    private fun swapXY(event: MotionEvent): MotionEvent {
        val x = event.x / width * height
        val y = event.y / height * width
        event.setLocation(y, x)
        return event
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!vertical) return super.onInterceptTouchEvent(ev)
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        super.onTouchEvent(if (vertical) swapXY(ev) else ev)

    /**
     * Going vertically, a view of the page shown that can still scroll up or down keeps the
     * movement.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (!vertical) return super.canScroll(v, checkV, dx, x, y)
        if (checkV && v.canScrollVertically(-dx)) return true
        if (v !is ViewGroup) return false
        val px = if (v === this) (y.toFloat() / height * width).toInt() + scrollX else x + v.scrollX
        val py = if (v === this) (x.toFloat() / width * height).toInt() + scrollY else y + v.scrollY
        return (0 until v.childCount).map { v.getChildAt(it) }
            .any {
                (v !== this || it.left == scrollX) &&
                    px >= it.left && px < it.right && py >= it.top && py < it.bottom &&
                    canScroll(it, true, dx, px - it.left, py - it.top)
            }
    }
}
