/*
 * Holds the show and hide state of one notification popup. hide() runs a delayed 150 ms shrink
 * toward the top centre, and ExitAnimationEndListener removes the view when the shrink ends. The
 * detach callback then clears popupView. A RecyclerView scroll starts the hide and carries the
 * popup along with the content.
 */
package app.popup;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationScrollListener extends RecyclerView.OnScrollListener implements
        View.OnAttachStateChangeListener {
  public static NotificationScrollListener instance;

  public NotificationPopup popupView;
  public boolean showing = false;
  public boolean hiding = false;

  public final void hide() {
    // Stops the exit animation from restarting, for example on consecutive scroll events.
    // ExitAnimationEndListener clears the flag.
    if (hiding) {
      return;
    }
    hiding = true;
    NotificationPopup popupWindow = popupView;
    popupWindow.setPivotX((float) (popupWindow.getWidth() / 2));
    popupView.setPivotY(0.0F);
    popupView
            .animate()
            .scaleX(0.1f)
            .scaleY(0.1f)
            .setDuration(150)
            .setInterpolator(new AccelerateInterpolator())
            .setStartDelay(100)
            .setListener(new ExitAnimationEndListener(this));
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (popupView == null) {
      return;
    }
    hide();
    // Subtracting dy keeps the popup over the same content: scrolling down by 30 px lifts it by 30
    // px.
    popupView.setTranslationY(popupView.getTranslationY() - dy);
  }

  @Override
  public final void onViewAttachedToWindow(View view) {
  }

  @Override
  public final void onViewDetachedFromWindow(View view) {
    NotificationPopup wrapper = popupView;
    if (wrapper == null) {
      return;
    }
    popupView = null;
  }
}
