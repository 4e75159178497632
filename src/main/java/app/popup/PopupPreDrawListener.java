/*
 * One-shot pre-draw hook that puts the notification popup above its anchor, keeps it inside the
 * right screen edge and starts a 150 ms overshoot scale-up. It removes itself before anything else
 * and returns false, so the frame is skipped and the popup first appears already in place.
 */
package app.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

public final class PopupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final View anchor;
  public final NotificationScrollListener popup;

  public PopupPreDrawListener(NotificationScrollListener scrollListener, View view) {
    popup = scrollListener;
    anchor = view;
  }

  @Override
  public final boolean onPreDraw() {
    NotificationScrollListener scrollListener = popup;
    scrollListener.popupView.getViewTreeObserver().removeOnPreDrawListener(this);
    int[] location = new int[2];
    View view = anchor;
    view.getLocationOnScreen(location);
    int offsetY = (int) (80.0f * Resources.getSystem().getDisplayMetrics().density);
    // Centres the popup on the anchor's left edge, then shifts it 38 raw pixels right. Anchor x
    // 400 with width 960 gives 400 − 480 + 38 = −42.
    int width = location[0] - (scrollListener.popupView.getWidth() / 2);
    int left = width + 38;
    Display defaultDisplay = ((Activity) scrollListener.popupView.context).getWindowManager().getDefaultDisplay();
    Point point = new Point();
    defaultDisplay.getSize(point);
    // keep the popup inside the right edge of the screen
    if (left + scrollListener.popupView.getWidth() >= point.x) {
      // With left 300 and width 960 on a screen 1080 wide, 1260 ≥ 1080, so left becomes 120.
      left = point.x - scrollListener.popupView.getWidth();
    }
    scrollListener.popupView.setTranslationX((float) left);
    // Places the popup 80dp above the anchor's top: anchor y 1000 at density 3 gives 1000 − 240 =
    // 760.
    scrollListener.popupView.setTranslationY((float) (location[1] - offsetY));
    NotificationPopup popupWindow = scrollListener.popupView;
    popupWindow.setPivotX((float) (popupWindow.getWidth() / 2));
    // This pivot is 100 raw pixels and is not scaled by density, unlike the offsets above.
    scrollListener.popupView.setPivotY(100.0f);
    scrollListener.popupView.setScaleX(0.1f);
    scrollListener.popupView.setScaleY(0.1f);
    scrollListener.popupView
        .animate()
        .scaleX(1.0f)
        .scaleY(1.0f)
        .setDuration(150)
        .setInterpolator(new OvershootInterpolator())
        .setListener(new EnterAnimationEndListener(scrollListener));
    return false;
  }
}
