/*
 * Turns a finger drag across a RecyclerView into a range selection and reports each change to a
 * SelectionListener as ranges to select or deselect. The RecyclerView feeds touch events in.
 * onInterceptTouchEvent claims the gesture while active is true, resets state on a new down and
 * measures the top and bottom edge zones from the view height. onTouchEvent then either updates
 * the selection under the finger or, inside or past an edge zone, starts auto-scrolling. During
 * auto-scroll a runnable scrolls each animation frame and reselects under the last stored touch
 * point. Up, cancel or pointer-up call reset. updateSelection reports nothing while anchorPosition
 * is -1, the value reset leaves it at.
 */
package app.dragselect;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {
    public boolean active;
    public int anchorPosition;
    public final boolean autoScrollBottom = true;
    public final boolean autoScrollTop = true;
    public int bottomZoneTop;
    /**
     * Runs once per animation frame while the scroller still computes an offset. It scrolls by
     * scrollSpeed, clamped to at most 16 px either way, reselects under the stored point if one is
     * recorded, and then reposts itself. The chain stops once the scroller is finished or aborted.
     */
    public final Runnable edgeScrollRunnable = new Runnable() {

        public void run() {
            if (DragSelectTouchListener.this.scroller != null && DragSelectTouchListener.this.scroller.computeScrollOffset()) {
                DragSelectTouchListener.this.recyclerView.scrollBy(0, DragSelectTouchListener.this.scrollSpeed > 0 ? Math.min(DragSelectTouchListener.this.scrollSpeed, 16) : Math.max(DragSelectTouchListener.this.scrollSpeed, -16));
                if (!(DragSelectTouchListener.this.lastX == Float.MIN_VALUE || DragSelectTouchListener.this.lastY == Float.MIN_VALUE)) {
                    DragSelectTouchListener dragSelectTouchListener = DragSelectTouchListener.this;
                    dragSelectTouchListener.updateSelection(dragSelectTouchListener.recyclerView, DragSelectTouchListener.this.lastX, DragSelectTouchListener.this.lastY);
                }
                ViewCompat.postOnAnimation(DragSelectTouchListener.this.recyclerView, DragSelectTouchListener.this.edgeScrollRunnable);
            }
        }
    };
    /**
     * Height of each edge zone: 56 dp converted to pixels with the system display density. For
     * example, at density 3 this is 168 px.
     */
    public final int edgeSize = ((int) (Resources.getSystem().getDisplayMetrics().density * 56.0f));
    /**
     * The adapter position that updateSelection last handled, so that repeated moves over the same
     * item report nothing.
     */
    public int lastPosition;
    /**
     * lastX and lastY hold the touch point that the runnable reselects under. Float.MIN_VALUE
     * means no point is stored.
     */
    public float lastX;
    public float lastY;
    public RecyclerView recyclerView;
    /**
     * rangeEnd and rangeStart are the inclusive bounds of the range last reported as selected, and
     * are -1 until the first report of a gesture.
     */
    public int rangeEnd;
    public int rangeStart;
    public int recyclerBottom;
    public ScrollerCompat scroller;
    public boolean scrollingDown;
    public boolean scrollingUp;
    /**
     * Pixels to scroll per frame: negative scrolls up, positive scrolls down, with a magnitude of
     * at most 16 once clamped.
     */
    public int scrollSpeed;
    public SelectionListener selectionListener;
    public int topZoneBottom;
    public int topZoneEnd;

    public interface AutoScrollSelectionListener extends SelectionListener {
        void clearSelection();

        void onEdgeScroll(int amount);
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface SelectionListener {
        void selectRange(int start, int end, boolean selected);
    }

    public DragSelectTouchListener() {
        reset();
    }

    /**
     * Returns to idle: inactive, with no anchor, range or stored point. It also stops any
     * auto-scroll by removing the posted runnable and aborting the scroller, so no pending frame
     * runs against the cleared state.
     */
    public final void reset() {
        this.active = false;
        SelectionListener listener = this.selectionListener;
        if (listener != null && (listener instanceof AutoScrollSelectionListener)) {
            ((AutoScrollSelectionListener) listener).clearSelection();
        }
        this.anchorPosition = -1;
        this.lastPosition = -1;
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.scrollingUp = false;
        this.scrollingDown = false;
        this.lastX = Float.MIN_VALUE;
        this.lastY = Float.MIN_VALUE;
        ScrollerCompat scrollerCompat = this.scroller;
        if (scrollerCompat != null && !scrollerCompat.isFinished()) {
            this.recyclerView.removeCallbacks(this.edgeScrollRunnable);
            this.scroller.abortAnimation();
        }
    }

    /**
     * The scroller spans 5000 px over 100000 ms and only keeps computeScrollOffset true. The
     * distance actually scrolled per frame comes from scrollSpeed in the runnable. While a scroll
     * is running nothing is reposted, so repeated calls do not start a second chain.
     */
    public final void startAutoScroll() {
        View view = this.recyclerView;
        if (view != null) {
            Context context = view.getContext();
            if (this.scroller == null) {
                this.scroller = ScrollerCompat.create(context, new LinearInterpolator());
            }
            if (this.scroller.isFinished()) {
                this.recyclerView.removeCallbacks(this.edgeScrollRunnable);
                this.scroller.startScroll(0, this.scroller.getCurrY(), 0, 5000, 100000);
                ViewCompat.postOnAnimation(this.recyclerView, this.edgeScrollRunnable);
            }
        }
    }

    /**
     * Reports only the difference between the old range and the new anchor-to-finger range.
     * Example: anchor 5 and range 5..8; the finger moves to item 3, giving min 3 and max 5. Items
     * 3..4 are selected, 6..8 are deselected, and the range becomes 3..5.
     */
    public final void updateSelection(RecyclerView parent, float x, float y) {
        View findChildViewUnder = parent.findChildViewUnder(x, y);
        if (findChildViewUnder != null) {
            int childAdapterPosition = parent.getChildAdapterPosition(findChildViewUnder);
            if (childAdapterPosition != -1 && this.lastPosition != childAdapterPosition) {
                this.lastPosition = childAdapterPosition;
                if (this.selectionListener != null && this.anchorPosition != -1 && childAdapterPosition != -1) {
                    int min = Math.min(this.anchorPosition, this.lastPosition);
                    int max = Math.max(this.anchorPosition, this.lastPosition);
                    int start = this.rangeStart;
                    // On the first report of a gesture, the whole span from anchor to finger is
                    // selected at once.
                    if (start == -1 || this.rangeEnd == -1) {
                        if (max - min == 1) {
                            this.selectionListener.selectRange(min, max, true);
                        } else {
                            this.selectionListener.selectRange(min, max, true);
                        }
                        this.rangeStart = min;
                        this.rangeEnd = max;
                        return;
                    }
                    // If the lower bound moves up, the items left below it are deselected; if it
                    // moves down, the newly covered items are selected. The upper bound is handled
                    // the same way below.
                    if (min > start) {
                        this.selectionListener.selectRange(start, min - 1, false);
                    } else if (min < start) {
                        this.selectionListener.selectRange(min, start - 1, true);
                    }
                    int end = this.rangeEnd;
                    if (max > end) {
                        this.selectionListener.selectRange(end + 1, max, true);
                    } else if (max < end) {
                        this.selectionListener.selectRange(max + 1, end, false);
                    }
                    this.rangeStart = min;
                    this.rangeEnd = max;
                }
            }
        }
    }

    /**
     * Returns true for every event while active and the adapter has items, so the gesture is
     * handled here instead of by the list's own scrolling.
     */
    public boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent motionEvent) {
        if (!this.active || parent.getAdapter().getItemCount() == 0) {
            return false;
        }
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        // Either discards the state of the earlier gesture.
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            reset();
        }
        this.recyclerView = parent;
        // The zones are recomputed on each intercepted event in the RecyclerView's own
        // coordinates: the top zone is 0..edgeSize and the bottom zone is height-edgeSize..height.
        int height = parent.getHeight() + 0;
        this.topZoneEnd = 0;
        int edgeSize = this.edgeSize;
        this.topZoneBottom = 0 + edgeSize;
        this.recyclerBottom = height;
        this.bottomZoneTop = height - edgeSize;
        return true;
    }

    public void onTouchEvent(RecyclerView parent, MotionEvent motionEvent) {
        if (!this.active) {
            return;
        }
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        // ACTION_UP skips straight to reset.
        if (actionMasked != MotionEvent.ACTION_UP) {
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                // While auto-scrolling, the runnable updates the selection from the stored point
                // instead.
                if (!(this.scrollingUp || this.scrollingDown)) {
                    updateSelection(parent, motionEvent.getX(), motionEvent.getY());
                }
                int y = (int) motionEvent.getY();
                int topZoneEnd = this.topZoneEnd;
                if (y >= topZoneEnd && y <= this.topZoneBottom) {
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                    // Example with a 168 px zone starting at 0: y = 42 gives 16 × (168 − 42) / 168
                    // = 12, so scrollSpeed is −12. At y = 0 it is −16.
                    float zoneStart = (float) topZoneEnd;
                    float zoneHeight = (float) this.topZoneBottom - zoneStart;
                    // Faster upward scroll the closer the touch is to the top edge
                    this.scrollSpeed = (int) (16 * ((zoneHeight - (y - zoneStart)) / zoneHeight) * -1.0f);
                    if (!this.scrollingUp) {
                        this.scrollingUp = true;
                        startAutoScroll();
                    }
                    return;
                }
                // Above the list the upward speed is fixed at the maximum.
                if (this.autoScrollTop && y < topZoneEnd) {
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                    this.scrollSpeed = -16;
                    if (!this.scrollingUp) {
                        this.scrollingUp = true;
                        startAutoScroll();
                    }
                    return;
                }
                if (y >= this.bottomZoneTop && y <= this.recyclerBottom) {
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                    // Example with a height of 1000 and edgeSize 168: the zone is 832..1000, and y
                    // = 916 gives 16 × 84 / 168 = 8.
                    float zoneStart = (float) this.bottomZoneTop;
                    // Faster downward scroll the closer the touch is to the bottom edge
                    this.scrollSpeed = (int) (16 * ((y - zoneStart) / (this.recyclerBottom - zoneStart)));
                    if (!this.scrollingDown) {
                        this.scrollingDown = true;
                        startAutoScroll();
                    }
                    return;
                }
                if (this.autoScrollBottom && y > this.recyclerBottom) {
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                    this.scrollSpeed = 16;
                    if (!this.scrollingUp) {
                        this.scrollingUp = true;
                        startAutoScroll();
                    }
                    return;
                }
                // The finger is back between the zones, so auto-scroll stops and the stored point
                // is dropped, which keeps the runnable from reselecting.
                this.scrollingDown = false;
                this.scrollingUp = false;
                this.lastX = Float.MIN_VALUE;
                this.lastY = Float.MIN_VALUE;
                ScrollerCompat scrollerCompat = this.scroller;
                if (scrollerCompat != null && !scrollerCompat.isFinished()) {
                    this.recyclerView.removeCallbacks(this.edgeScrollRunnable);
                    this.scroller.abortAnimation();
                }
                return;
            }
            // ACTION_CANCEL and ACTION_POINTER_UP end the drag like ACTION_UP.
            if (actionMasked != MotionEvent.ACTION_CANCEL && actionMasked != MotionEvent.ACTION_POINTER_UP) {
                return;
            }
        }
        // Reached on ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP, and ends the drag.
        reset();
    }
}
