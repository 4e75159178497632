/*
 * RecyclerView item-touch listener that calls stopScroll on each finger-down, so touching a list
 * while it moves halts the motion.
 */
package app.popup;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stops scrolling on item touch
 */
public final class ScrollStopTouchListener implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            rv.stopScroll();
        }
        // Returning false never claims the gesture, so children get touches as usual and
        // onTouchEvent here is not called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
}
