/*
 * Click handler that starts the notification popup's animated hide. hide() ignores repeated clicks
 * made while the animation is running.
 */
package app.popup;

import android.view.View;

public final class HideOnClickListener implements View.OnClickListener {
  public final NotificationScrollListener popup;

  public HideOnClickListener(NotificationScrollListener scrollListener) {
    popup = scrollListener;
  }

  @Override
  public final void onClick(View v) {
    popup.hide();
  }
}
