package app.settings;

import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollToViewRunnable implements Runnable {
    public final TextView textView;
    public final ScrollView scrollView;

    public ScrollToViewRunnable(TextView textView, ScrollView scrollView) {
        this.textView = textView;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int[] textViewPos = new int[2];
        textView.getLocationInWindow(textViewPos);

        int[] scrollViewPos = new int[2];
        scrollView.getLocationInWindow(scrollViewPos);

        // The window-coordinate difference is the text view's offset from the scroll view's visible
        // top, e.g. 900 − 200 = 700; the current scroll is added to make it a content position.
        scrollView.smoothScrollTo(0, scrollView.getScrollY() + textViewPos[1] - scrollViewPos[1]);
    }
}
