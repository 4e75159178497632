/*
 * Stops a RecyclerView's ongoing fling or smooth scroll as soon as a new touch goes down, without
 * taking over the gesture.
 */
package app.popup;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStopTouchListener2 implements RecyclerView.OnItemTouchListener {

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            recyclerView.stopScroll();
        }

        // Returning false never intercepts, so the touch still reaches the items and normal
        // scrolling.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) { }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean b) { }
}
