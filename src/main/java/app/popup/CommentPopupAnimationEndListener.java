/*
 * Clears the CommentPopupManager's showing flag when the popup's scale-up animation ends, so a
 * later show() may create a new popup again.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CommentPopupAnimationEndListener extends AnimatorListenerAdapter {
  public final CommentPopupManager popup;

  public CommentPopupAnimationEndListener(CommentPopupManager commentPopupManager) {
    super();
    popup = commentPopupManager;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    popup.showing = false;
  }
}
