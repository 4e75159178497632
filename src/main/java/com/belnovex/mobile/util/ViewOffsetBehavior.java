/*
 * CoordinatorLayout behavior that lets the parent lay its child out normally, then hands the child
 * to a ViewOffsetHelper, recording the freshly laid-out top and left before applyOffsets runs on
 * every layout pass.
 */
package com.belnovex.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.ViewOffsetHelper;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public ViewOffsetHelper offsetHelper;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
        coordinatorLayout.onLayoutChild(child, layoutDirection);
        // Created on the first layout and reused for later passes, so it stays tied to the first
        // child laid out.
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        viewOffsetHelper.layoutTop = ((View) viewOffsetHelper.view).getTop();
        viewOffsetHelper.layoutLeft = ((View) viewOffsetHelper.view).getLeft();
        viewOffsetHelper.applyOffsets();
        return true;
    }
}
