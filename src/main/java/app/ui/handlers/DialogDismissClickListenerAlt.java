/*
 * Dismisses the PopupDialog held as the clicked view's tag, which the view must have.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public class DialogDismissClickListenerAlt implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    ((PopupDialog)v.getTag()).dismiss();
  }
}
