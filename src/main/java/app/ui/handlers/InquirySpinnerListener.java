/*
 * Records the inquiry type chosen in a spinner on the inquiry activity as selected3. The index is
 * zero-based and skips the spinner's first entry.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.belnovex.mobile.ActivityInquirySend;

public class InquirySpinnerListener implements AdapterView.OnItemSelectedListener {
  public final ActivityInquirySend inquiryActivity;

  public InquirySpinnerListener(ActivityInquirySend inquiryActivity) { this.inquiryActivity = inquiryActivity; }

  @Override
  public void onItemSelected(AdapterView<?> view, View v, int pos, long id) {
    // Position 0 stores -1. Other positions shift down by one, so position 3
    // stores 2.
    inquiryActivity.selected3 = pos - 1;
  }

  /**
   * Leaves selected3 at its last value.
   */
  @Override
  public void onNothingSelected(AdapterView<?> view) {}
}
