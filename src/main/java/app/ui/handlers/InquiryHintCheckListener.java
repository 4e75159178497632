/*
 * Toggles the inquiry text box's hint. When checked, it shows a template built by
 * AppUtils.buildInquiryContents for the screen; when unchecked, it sets the hint to null, which
 * removes it.
 */
package app.ui.handlers;

import app.util.AppUtils;
import com.belnovex.mobile.ActivityInquirySend;

public final class InquiryHintCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final ActivityInquirySend inquiry;

    public InquiryHintCheckListener(ActivityInquirySend inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean z) {
        if (z) {
            inquiry.contentEdit.setHint(AppUtils.buildInquiryContents(inquiry.activity));
        } else {
            inquiry.contentEdit.setHint(null);
        }
    }
}
