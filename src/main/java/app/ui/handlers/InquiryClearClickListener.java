/*
 * Removes the file attached to an inquiry: it resets path and name to empty and size to 0, clears
 * the shown name, and hides both the name and its cancel button.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityInquirySend;

public final class InquiryClearClickListener implements android.view.View.OnClickListener {

    public final ActivityInquirySend inquiry;

    public InquiryClearClickListener(ActivityInquirySend inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public final void onClick(View view) {
        inquiry.filePath = "";
        inquiry.fileName = "";
        inquiry.fileSize = 0L;
        inquiry.fileNameView.setText("");
        inquiry.fileNameView.setVisibility(View.GONE);
        inquiry.fileCancelView.setVisibility(View.GONE);
    }
}
