/*
 * Lets the text field with id etext_inquiry_content scroll inside an enclosing ScrollView: a touch
 * on it stops the nearest ScrollView ancestor from intercepting until the finger lifts. Every path
 * returns false, so the view's own touch handling still runs.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.belnovex.mobile.R;

public final class ScrollViewTouchListener implements View.OnTouchListener {
    public final int inquiryContentId;

    public ScrollViewTouchListener() {
        this.inquiryContentId = R.id.etext_inquiry_content;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == this.inquiryContentId) {
            // Keep the enclosing ScrollView from stealing the gesture while the text field scrolls
            ViewParent parent = view.getParent();
            while (!(parent instanceof ScrollView)) {
                parent = parent.getParent();
            }
            parent.requestDisallowInterceptTouchEvent(true);
            // The 255 mask keeps only the action bits, and 1 is ACTION_UP, so lifting the finger
            // hands control back to the ScrollView.
            if ((motionEvent.getAction() & 255) == 1) {
                parent.requestDisallowInterceptTouchEvent(false);
                return false;
            }
            return false;
        }
        return false;
    }
}
