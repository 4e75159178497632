/*
 * Completes the notification popup's hide sequence. When the shrink animation ends, it detaches
 * the popup from its parent, which fires the detach callback that nulls popupView. It then clears
 * hiding so hide() can run again.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public final class ExitAnimationEndListener extends AnimatorListenerAdapter {
  public final NotificationScrollListener popup;

  public ExitAnimationEndListener(NotificationScrollListener scrollListener) {
    super();
    popup = scrollListener;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    NotificationScrollListener scrollListener = popup;
    NotificationPopup popupWindow = scrollListener.popupView;
    if (popupWindow != null) {
      ((ViewGroup) popupWindow.getParent()).removeView(popupWindow);
    }
    scrollListener.hiding = false;
  }
}
