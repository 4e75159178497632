/*
 * Reacts to the first-level category spinner of ActivityInquirySend. A real row becomes a
 * zero-based index one less than its position, and that index fills the second level. The
 * placeholder at position 0 only rebuilds level one, and only when selected1 is not already -1.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.belnovex.mobile.ActivityInquirySend;

// ActivityInquirySend 1차 문의 유형 선택 리스너
public final class InquiryTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ActivityInquirySend activity;

    public InquiryTypeSelectedListener(ActivityInquirySend activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        ActivityInquirySend inquirySendActivity = this.activity;
        if (position > 0) {
            // For example, position 3 gives selected1 = 2.
            inquirySendActivity.selected1 = position - 1;
            inquirySendActivity.populateSpinner(2, inquirySendActivity.selected1);
            return;
        }
        // Picking the placeholder after a category rebuilds level 1 once (selected1 becomes -1).
        if (inquirySendActivity.selected1 != -1)
            inquirySendActivity.populateSpinner(1, 0);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
