/*
 * Lets a registered inner RecyclerView keep the vertical drags it can still scroll. On each down
 * event it records the y position and asks its own parent not to intercept. On each move it
 * declines to intercept when the child can scroll in the drag's direction, and otherwise falls
 * back to RecyclerView's own logic.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NestedScrollRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    private var lastY = 0f
    private var childRecyclerView: RecyclerView? = null

    private fun canChildScroll(childRecyclerView: RecyclerView?, direction: Int): Boolean {
        return childRecyclerView?.canScrollVertically(direction) ?: false
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val currentY = e.y
                // dy is measured from the down position, because lastY is not updated on moves. A
                // finger moving up gives a negative dy, so -dy asks whether the child can scroll
                // down.
                val dy = (currentY - lastY).toInt()

                // 자식 RecyclerView가 스크롤될 수 있는 경우 부모가 터치 이벤트를 가로채지 않도록 함
                if (canChildScroll(childRecyclerView, -dy)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    fun setChildRecyclerView(childRecyclerView: RecyclerView) {
        this.childRecyclerView = childRecyclerView
    }
}
