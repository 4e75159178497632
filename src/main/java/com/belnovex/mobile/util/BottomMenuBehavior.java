/*
 * Slides a bottom view off screen as vertical nested scrolling moves content down, and back as it
 * moves up, by setting translationY between zero and the view's height. Each consumed scroll delta
 * is added to the current translation and the result is clamped. When the scroll target is a
 * RecyclerView whose last item has view type 99, the translation is also capped by the distance
 * left to the list end, so the view slides back in as that end nears.
 */
package com.belnovex.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class BottomMenuBehavior extends ViewOffsetBehavior<View> {
    /**
     * Declaring the NestedScrollView as a dependency makes CoordinatorLayout lay it out before
     * this view.
     */
    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, view, target, dx, dy, consumed, type);
    }

    @Override
    public final void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Clamps to zero and the view height: with height 150 and translation 100, a consumed dy
        // of 80 gives 150 (fully hidden) and a dy of -120 gives 0.
        float max = Math.max(0.0f, Math.min(view.getHeight(), view.getTranslationY() + dyConsumed));
        boolean isRecyclerView = target instanceof RecyclerView;
        if (isRecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            // When the last item has view type 99, keep the menu from covering the end of the list
            if (adapter != null && adapter.getItemCount() > 0 && adapter.getItemViewType(adapter.getItemCount() - 1) == 99) {
                int computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
                int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
                // Despite its name this holds the pixels left below the visible part: range 5000,
                // offset 4200 and extent 700 leave 100, so a 150-pixel view is capped at 100 and
                // reaches 0 at the very end.
                int computeVerticalScrollOffset = computeVerticalScrollRange - (recyclerView.computeVerticalScrollOffset() + computeVerticalScrollExtent);
                if (computeVerticalScrollOffset <= view.getHeight()) {
                    max = Math.max(0.0f, Math.min(max, computeVerticalScrollOffset));
                }
            }
        }
        view.setTranslationY(max);
    }

    @Override
    public final void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, view, directTargetChild, target, axes, type);
    }

    /**
     * Returning false for any other axes value means CoordinatorLayout delivers no later
     * nested-scroll calls to this behavior for that scroll.
     */
    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls
        return axes == 2;
    }

    @Override
    public final void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, view, target, type);
    }

    /**
     * CoordinatorLayout needs this constructor to create the behavior from a layout_behavior
     * attribute in XML.
     */
    public BottomMenuBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BottomMenuBehavior() {
    }
}
