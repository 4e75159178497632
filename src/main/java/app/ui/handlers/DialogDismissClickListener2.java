/*
 * Closes the PopupDialog stored in the clicked view's tag; the view must carry one.
 */
package app.ui.handlers;

import android.view.View;

import app.popup.PopupDialog;

public class DialogDismissClickListener2 implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    ((PopupDialog)v.getTag()).dismiss();
  }
}
