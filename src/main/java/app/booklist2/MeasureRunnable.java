/*
 * Turns the content view's measured height into the notice's expanded height, then resizes the
 * container to it. The toggle stores the value, so later expansions skip measuring.
 */
package app.booklist2;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.AppUtils;

public final class MeasureRunnable implements Runnable {
    public final LayoutMeasureListener layoutListener;

    public MeasureRunnable(final LayoutMeasureListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public final void run() {
        // 펼친 높이는 접힌 높이의 3배를 넘지 않도록 제한
        if ((layoutListener.toggle.contentView.getHeight() > 0) && (layoutListener.toggle.contentView.getHeight() > layoutListener.toggle.collapsedHeight * 3)) {
            // Example: collapsedHeight 100 px and content height 350 px gives 300 px.
            layoutListener.toggle.expandedHeight = layoutListener.toggle.collapsedHeight * 3;
        } else {
            // Adds 20dp of slack, and the max below never lets the result drop under
            // collapsedHeight. Example: a content height of 0 gives 0 plus 20dp, which becomes
            // collapsedHeight when that is larger.
            layoutListener.toggle.expandedHeight = layoutListener.toggle.contentView.getHeight() + AppUtils.dpToPx(layoutListener.toggle.owner.getActivity(), 20);
            layoutListener.toggle.expandedHeight = Math.max(layoutListener.toggle.collapsedHeight, layoutListener.toggle.expandedHeight);
        }
        layoutListener.toggle.container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutListener.toggle.expandedHeight));
    }
}
