/*
 * Click handler that opens the PollAdapter's popup only when it is not already showing. It sets
 * the poll image view's scale type, loads the image URL through Glide, and shows the window at the
 * top-left corner of the clicked view's window with zero offsets.
 */
package app.adapter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUImageViewFitWidth;

import app.util.GlideUtils;

public final class PopupImageShowListener implements View.OnClickListener {
    public final PollAdapter popupHolder;

    public final Bundle args;

    public PopupImageShowListener(PollAdapter popupHolder, Bundle args) {
        this.popupHolder = popupHolder;
        this.args = args;
    }

    @Override
    public void onClick(View v) {
        PollAdapter popupHolder = this.popupHolder;
        PopupWindow popupWindow = popupHolder.popupWindow;
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (null != popupHolder.popupView) {
                CUImageViewFitWidth pollImageView = (CUImageViewFitWidth) popupHolder.popupView.findViewById(R.id.iview_popupwindow_poll_image);

                // args must hold an ImageView.ScaleType under "scaleType" and a URL string under
                // "url". The cast above requires the view with that id to be a
                // CUImageViewFitWidth.
                pollImageView.setScaleType((ImageView.ScaleType) args.getSerializable("scaleType"));

                GlideUtils.getGlideRequests(popupHolder.context)
                        .load(args.getString("url"))
                        .into(pollImageView);

                popupHolder.popupWindow.update();
            }

            popupHolder.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

}
