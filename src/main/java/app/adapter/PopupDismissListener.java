/*
 * Click handler that closes the PollAdapter's popup, but only if it is showing. When the popup
 * view exists, it first clears the drawable of the poll image view and updates the window, then
 * dismisses it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnovex.mobile.R;

public final class PopupDismissListener implements View.OnClickListener {
    public final PollAdapter popupHolder;

    public PopupDismissListener(PollAdapter popupHolder) {
        this.popupHolder = popupHolder;
    }

    @Override
    public void onClick(View v) {
        PollAdapter popupHolder = this.popupHolder;
        PopupWindow popupWindow = popupHolder.popupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            if (null != popupHolder.popupView) {
                ImageView pollImageView = (ImageView) popupHolder.popupView.findViewById(R.id.iview_popupwindow_poll_image);
                pollImageView.setImageDrawable(null);
                popupHolder.popupWindow.update();
            }

            popupHolder.popupWindow.dismiss();
        }
    }
}
