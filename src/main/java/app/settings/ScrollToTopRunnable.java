/*
 * Scrolls a ScrollView so that the top edge of the given layout is at its top. getTop is measured
 * from the layout's parent, so it gives the right scroll offset when that parent is the scroll
 * content.
 */
package app.settings;

import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class ScrollToTopRunnable implements Runnable {

    public final ScrollView scrollView;
    public final LinearLayout layout;

    public ScrollToTopRunnable(ScrollView scrollView, LinearLayout layout) {
        this.scrollView = scrollView;
        this.layout = layout;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, layout.getTop());
    }
}
