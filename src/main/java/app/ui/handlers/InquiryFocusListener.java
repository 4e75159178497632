package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.ActivityInquirySend;

public class InquiryFocusListener implements View.OnFocusChangeListener {
  public final ActivityInquirySend activity;

  public InquiryFocusListener(ActivityInquirySend activity) { this.activity = activity; }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Hides the keyboard only when focus leaves this field for something other than contentEdit or
    // emailEdit.
    if (!hasFocus && !activity.contentEdit.isFocused() && !activity.emailEdit.isFocused()) AppUtils.hideSoftKeyboard(activity.activity, v);
  }
}
