/*
 * Gives a LinearLayoutManager smooth scrolling that stops a quarter of an item past the viewport
 * edge, using the nested scroller below at a density-scaled speed.
 */
package com.belnovex.mobile.storytelling.model

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes)  {

    companion object

    class CenterSmoothScroller
        constructor(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) : Int {
            val offset: Int = (viewEnd - viewStart)/4
            //아이템 길이의 1/4 만큼 오프셋을 더해 좌표를 이동해준다.
            return if (boxStart - viewStart + (boxEnd - viewEnd) > 0) {
                //viewStart : item View 하나의 시작 좌표
                boxStart - viewStart + offset
            } else {
                boxEnd  - viewEnd - offset
            }
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) : Float {
            // Milliseconds per pixel; at 480 dpi that is about 0.052 ms.
            return 25f / displayMetrics.densityDpi
        }


    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        super.smoothScrollToPosition(recyclerView, state, position)
        // Starting this scroller replaces the one that super just started for the same position.
        val scroller = CenterSmoothScroller(recyclerView.context)
        scroller.targetPosition = position // position 스크롤할 item index
        startSmoothScroll(scroller)
    }
}
