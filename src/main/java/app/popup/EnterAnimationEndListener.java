/*
 * Clears the notification popup's showing flag when the scale-up started by PopupPreDrawListener
 * finishes.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class EnterAnimationEndListener extends AnimatorListenerAdapter {
  public final NotificationScrollListener popup;

  public EnterAnimationEndListener(NotificationScrollListener scrollListener) {
    super();
    popup = scrollListener;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    popup.showing = false;
  }
}
