/*
 * Vertical LinearLayoutManager whose smooth scrolls use a scroller that stops with the target item
 * aligned to the top of the list instead of the nearest edge.
 */
package com.belnovex.mobile.util;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    /**
     * Ignores the passed state; each call builds a new scroller, and starting it replaces any
     * smooth scroll still running.
     */
    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        PositionSmoothScroller positionSmoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        positionSmoothScroller.setTargetPosition(position);
        startSmoothScroll(positionSmoothScroller);
    }

    public final class PositionSmoothScroller extends LinearSmoothScroller {
        public PositionSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Delegates to the outer manager so the scroller knows which direction the target lies in
         * before it is laid out.
         */
        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snap the target item to the top of the list
        @Override
        public final int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        // false keeps item order unreversed.
        super(context, VERTICAL, false);
    }
}
