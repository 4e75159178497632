package com.belnovex.mobile.viewer;

import android.view.View;

import app.popup.PopupDialog;

/**
 * Dismiss [PopupDialog] on tagged buttons click
 */
public final class DismissDialogClickListener implements View.OnClickListener {

  @Override
  public void onClick(View v) {
    // The clicked view's tag must be its PopupDialog. Any other tag fails the cast.
    ((PopupDialog) v.getTag()).dismiss();
  }
}
