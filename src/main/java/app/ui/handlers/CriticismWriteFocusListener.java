/*
 * Hides the soft keyboard when this field loses focus, except when the title field now has focus.
 * The keyboard stays up while moving between the form's fields.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCriticismWrite;

import app.util.AppUtils;

public class CriticismWriteFocusListener implements View.OnFocusChangeListener {
  public final ActivityCriticismWrite activity;

  public CriticismWriteFocusListener(ActivityCriticismWrite activity) { this.activity = activity; }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus && !activity.titleEdit.isFocused()) AppUtils.hideSoftKeyboard(activity.activity, v);
  }
}
