/*
 * On press, asks an ancestor not to intercept touch events so a nested scrolling view keeps the
 * gesture, and lifts that request on release.
 */
package app.booklist2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public final class ScrollTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A ScrollView asks its direct parent and any other view asks its grandparent. Returning
        // false leaves the event to the view's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(v instanceof ScrollView) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            case MotionEvent.ACTION_UP:
                if(v instanceof ScrollView) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
        }
        return false;
    }
}
