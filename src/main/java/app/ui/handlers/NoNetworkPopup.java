/*
 * Shows and hides a bottom popup window built from the no-network-connection layout. The
 * constructor inflates the view once and wraps it in a non-focusable PopupWindow with a
 * transparent background. show places it above the bottom menu and attaches the click listeners,
 * and dismiss detaches them before closing. Both calls do nothing when the popup is already in the
 * requested state.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;

import com.belnovex.mobile.R;

public final class NoNetworkPopup {
  public final Context context;
  public PopupWindow popupWindow;
  public LinearLayout container;
  public ImageView closeButton;

  public NoNetworkPopup(FragmentActivity activity) {
    this.context = activity;
    View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_no_network_connection, null, false);
    container = view.findViewById(R.id.llayout_no_network_connection_container);
    closeButton = view.findViewById(R.id.iview_popupwindow_close);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public void dismiss() {
    if(popupWindow != null && popupWindow.isShowing()) {
      // Listeners are cleared on dismiss and set again on each show, so they are attached only
      // while the popup is visible.
      container.setOnClickListener(null);
      closeButton.setOnClickListener(null);
      popupWindow.dismiss();
    }
  }

  public void show(int bottomMargin, ViewPager viewPager) {
    // Skips showing once a BaseActivity reports a status of 6 or more.
    if(context instanceof BaseActivity && ((BaseActivity) context).getActivityStatus() >= 6) return;
    if(popupWindow != null && !popupWindow.isShowing()) {
      // The offset from the bottom is the menu height plus the popup's extra height plus the
      // caller's bottomMargin, truncated to int.
      float menuHeight = context.getResources().getDimension(R.dimen.menu_bottom_height) + context.getResources().getDimension(R.dimen.popupwindow_no_network_connection_height_sub) + bottomMargin;
      popupWindow.showAtLocation(viewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) menuHeight);
      container.setOnClickListener(new HybridOpenClickListener(this));
      closeButton.setOnClickListener(new HostBackClickListener(this));
    }
  }
}
