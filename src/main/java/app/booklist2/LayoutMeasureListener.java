/*
 * Waits for the notice content's first layout pass after expanding, then removes itself so it
 * fires once and posts a MeasureRunnable to measure afterwards.
 */
package app.booklist2;

import android.view.ViewTreeObserver;

public final class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NoticeToggleListener toggle;

    public LayoutMeasureListener(final NoticeToggleListener toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onGlobalLayout() {
        toggle.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        toggle.contentView.post(new MeasureRunnable(this));
    }
}
