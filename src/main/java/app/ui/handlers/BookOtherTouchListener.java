/*
 * Touch listener that hides the soft keyboard when a finger first goes down on the view.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import com.belnovex.mobile.ActivityBookOther;

public final class BookOtherTouchListener implements View.OnTouchListener {

    public final ActivityBookOther activity;

    public BookOtherTouchListener(ActivityBookOther activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideSoftKeyboard(activity.activity, null);
        }
        // Returning false leaves the event unconsumed, so scrolling and clicks still reach the
        // view.
        return false;
    }
}
