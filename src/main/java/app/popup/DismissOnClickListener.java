package app.popup;

import android.view.View;

/**
 * The clicked view's tag must hold the PopupDialog, otherwise the cast throws.
 */
public final class DismissOnClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View v) {
    ((PopupDialog) v.getTag()).dismiss();
  }
}
