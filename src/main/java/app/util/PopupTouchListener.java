package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows the popup while the view is pressed.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupWindow popup;
    public final Context context;

    public PopupTouchListener(PopupWindow popupWindow, Context context) {
        this.popup = popupWindow;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Shown while pressed, dismissed once the touch ends
        if (action != MotionEvent.ACTION_DOWN) {
            // Any action other than a press or a move, such as release or cancel,
            // dismisses the popup.
            if (action != MotionEvent.ACTION_MOVE && this.popup != null) {
                this.popup.dismiss();
            }
        } else {
            // The y offset places the popup just below
            // the status bar.
            this.popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, AppUtils.getStatusBarHeight(this.context));
        }
        // Every event is consumed, so the view's own click handling never runs.
        return true;
    }
}
