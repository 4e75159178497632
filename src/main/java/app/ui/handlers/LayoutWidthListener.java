/*
 * One-shot layout listener that passes the root view's measured width to both the grid and list
 * layouts once layout has run.
 */
package app.ui.handlers;

import android.view.ViewTreeObserver;

import com.belnovex.mobile.ActivityViewManagement;

public final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ActivityViewManagement management;

    public LayoutWidthListener(ActivityViewManagement management) {
        this.management = management;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not resend the width.
        management.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = management.rootView.getWidth();
        management.gridLayout.setParentWidth(width);
        management.listLayout.setParentWidth(management.rootView.getWidth());
    }
}
