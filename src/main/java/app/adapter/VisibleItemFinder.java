/*
 * Finds the adapter positions of the first and last children that overlap the RecyclerView's area
 * inside its padding, in either scroll orientation. Both lookups use findVisibleChild, which scans
 * the attached children forward or backward and returns the first overlapping child. The layout
 * manager is read once at construction, so it must already be set on the RecyclerView before an
 * instance is created.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class VisibleItemFinder {

    public final RecyclerView recyclerView;
    public final RecyclerView.LayoutManager layoutManager;


    public VisibleItemFinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }


    public static VisibleItemFinder create(RecyclerView recyclerView) {
        if (recyclerView == null) {
            // Rejects null with a clear message before the constructor reads the layout manager.
            throw new NullPointerException("Recycler View is null");
        }
        return new VisibleItemFinder(recyclerView);
    }


    public int findFirstVisiblePosition() {
        final View child = findVisibleChild(
                0,
                layoutManager.getChildCount());

        // Returns -1 when no attached child overlaps the visible area, for example when the list
        // is empty.
        return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
    }


    public int findLastVisiblePosition() {
        // Scans from the last child index down to 0; the -1 bound is exclusive.
        final View child = findVisibleChild(
                layoutManager.getChildCount() - 1,
                -1);

        return child != null ? recyclerView.getChildAdapterPosition(child) : -1;
    }


    public View findVisibleChild(int fromIndex, int toIndex) {
        final RecyclerView.LayoutManager layoutManager = this.layoutManager;

        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();

        // The scan direction follows from the bounds, and toIndex is exclusive. With no children
        // both lookups pass equal bounds, (0, 0) or (-1, -1), so the loop never runs and null is
        // returned.
        int next = toIndex > fromIndex ? 1 : -1;
        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // Partial overlap is enough. A child spanning 90 to 150 inside a visible range of 100
            // to 800 qualifies, because 90 < 800 and 150 > 100.
            if (childStart < end && childEnd > start) {
                return child;
            }
        }
        return null;
    }
}
