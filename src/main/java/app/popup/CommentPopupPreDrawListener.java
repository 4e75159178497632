/*
 * One-shot pre-draw hook that places the comment popup next to its anchor once the popup has been
 * measured, then starts its scale-up. It unregisters itself first and returns false, which cancels
 * that frame so the popup is never drawn at an unplaced position.
 */
package app.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

public final class CommentPopupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final View anchor;
  public final CommentPopupManager popup;

  public CommentPopupPreDrawListener(CommentPopupManager commentPopupManager, View view) {
    popup = commentPopupManager;
    anchor = view;
  }

  @Override
  public final boolean onPreDraw() {
    CommentPopupManager manager = popup;
    manager.popupView.getViewTreeObserver().removeOnPreDrawListener(this);
    int[] location = new int[2];
    View view = anchor;
    view.getLocationOnScreen(location);
    // Multiplying by zero makes this always 0, so the top starts level with the anchor's top edge.
    int offsetY = (int) (0.0f * Resources.getSystem().getDisplayMetrics().density);
    // Starts a third of the popup's width left of the anchor: anchor x 500 with a popup 720 wide
    // gives 500 − 240 = 260.
    int width = location[0] - (manager.popupView.getWidth() / 3);
    int top = location[1] + offsetY;
    Display defaultDisplay = ((Activity) manager.popupView.context).getWindowManager().getDefaultDisplay();
    Point point = new Point();
    defaultDisplay.getSize(point);
    // Pulls the popup left so that it ends at the right screen edge. A width of 720 on a screen
    // 1080 wide caps x at 360.
    if (width + manager.popupView.getWidth() >= point.x) {
      width = point.x - manager.popupView.getWidth();
    }
    // show above the anchor when there is no room below it
    if (top + manager.popupView.getHeight() + ((int) (40.0f * Resources.getSystem().getDisplayMetrics().density)) >= point.y) {
      // Moves the popup up by its height plus 30dp. With top 1800, height 300 and density 3, the
      // result is 1800 − (90 + 300) = 1410.
      top -= ((int) (30.0f * Resources.getSystem().getDisplayMetrics().density)) + manager.popupView.getHeight();
    }
    manager.popupView.setTranslationX((float) width);
    manager.popupView.setTranslationY((float) top);
    CommentOptionPopup popupWindow = manager.popupView;
    // Growth starts from the horizontal centre of the top edge.
    popupWindow.setPivotX((float) (popupWindow.getWidth() / 2));
    manager.popupView.setPivotY(0.0f);
    manager.popupView.setScaleX(0.1f);
    manager.popupView.setScaleY(0.1f);
    manager.popupView
        .animate()
        .scaleX(1.0f)
        .scaleY(1.0f)
        .setDuration(0)
        .setInterpolator(new OvershootInterpolator())
        .setListener(new CommentPopupAnimationEndListener(manager));
    return false;
  }
}
