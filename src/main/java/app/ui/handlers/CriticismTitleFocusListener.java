/*
 * Hides the soft keyboard when this field loses focus, unless the content field has taken focus.
 * Moving between the two form fields therefore keeps the keyboard open.
 */
package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.ActivityCriticismWrite;

public class CriticismTitleFocusListener implements View.OnFocusChangeListener {
  public final ActivityCriticismWrite activity;

  public CriticismTitleFocusListener(ActivityCriticismWrite activity) { this.activity = activity; }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus && !activity.contentEdit.isFocused()) AppUtils.hideSoftKeyboard(activity.activity, v);
  }
}
