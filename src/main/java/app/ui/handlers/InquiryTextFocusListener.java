package app.ui.handlers;

import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.ActivityInquirySend;

public class InquiryTextFocusListener implements View.OnFocusChangeListener {
  public final ActivityInquirySend inquiryActivity;

  public InquiryTextFocusListener(ActivityInquirySend inquiryActivity) { this.inquiryActivity = inquiryActivity; }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Hides the keyboard only when focus leaves this field for something other than titleEdit or
    // emailEdit.
    if (!hasFocus && !inquiryActivity.titleEdit.isFocused() && !inquiryActivity.emailEdit.isFocused()) AppUtils.hideSoftKeyboard(inquiryActivity.activity, v);
  }
}
