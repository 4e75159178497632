package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.belnovex.mobile.ActivityInquirySend;

// ActivityInquirySend 2차 문의 유형 선택 리스너
public final class InquiryTypeSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final ActivityInquirySend send;

    public InquiryTypeSelectedListener2(ActivityInquirySend send) {
        this.send = send;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the placeholder row and is ignored, leaving selected2 as it was.
        // Other positions shift down by one and load spinner 3.
        if (position > 0) {
            ActivityInquirySend activityInquirySend = this.send;
            activityInquirySend.selected2 = position - 1;
            activityInquirySend.populateSpinner(3, activityInquirySend.selected2);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
