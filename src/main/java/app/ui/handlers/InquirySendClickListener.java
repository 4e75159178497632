/*
 * Validates the 1:1 inquiry form of ActivityInquirySend and then sends it. The checks run in a
 * fixed order and the first failure picks the one message: three category levels, title, content,
 * email format, then attachment size. A non-empty message is shown in a notice and nothing is
 * sent. When every check passes, the content goes to ApiRequests.requestInquiry with each level's
 * category code, optionally prefixed with device info.
 */
package app.ui.handlers;

import android.util.Patterns;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.ActivityInquirySend;

import app.popup.DialogRegistry;
import app.util.AppUtils;
import app.util.ApiRequests;

// ActivityInquirySend 1:1 문의 전송 버튼 핸들러: 입력값을 검사해 오류가 있으면 안내를 띄우고, 없으면 문의를 전송한다.
public final class InquirySendClickListener implements View.OnClickListener {
    public final ActivityInquirySend send;

    public InquirySendClickListener(ActivityInquirySend activity) {
        this.send = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityInquirySend activity = send;
        String email = activity.emailEdit.getText().toString();
        String errorMessage = "";
        // A level whose selected index is still negative fails here.
        if (activity.selected1 < 0) {
            errorMessage = "\ubb38\uc758 \uc720\ud615\uc758 1\ucc28 \ubd84\ub958\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.";
        } else if (activity.selected2 < 0) {
            errorMessage = "\ubb38\uc758 \uc720\ud615\uc758 2\ucc28 \ubd84\ub958\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.";
        } else if (activity.selected3 < 0) {
            errorMessage = "\ubb38\uc758 \uc720\ud615\uc758 3\ucc28 \ubd84\ub958\ub97c \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.";
        } else if (AppUtils.isEmpty2(activity.titleEdit.getText().toString())) {
            errorMessage = "\uc81c\ubaa9\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694.";
        } else if (AppUtils.isEmpty2(activity.contentEdit.getText().toString())) {
            errorMessage = "\ub0b4\uc6a9\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694.";
        } else if (!AppUtils.isEmpty2(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            errorMessage = "\uc774\uba54\uc77c\uc744 \ud615\uc2dd\ub300\ub85c \uc785\ub825\ud574 \uc8fc\uc138\uc694.";
        } else if (AppUtils.hasText(activity.filePath) && ((int) (activity.fileSize / 1024)) > 2048) {
            errorMessage = "\ucca8\ubd80\ud30c\uc77c\uc740 2,048KB \uc774\ud558\ub9cc \ub4f1\ub85d\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
        }
        if (AppUtils.isEmpty2(errorMessage)) {
            String contents = activity.contentEdit.getText().toString();
            if (activity.deviceInfoCheck.isChecked()) {
                // Device info is placed before the user's text, separated by one newline.
                contents = AppUtils.buildInquiryContents(activity.activity) + "\n" + contents;
            }
            ApiRequests.requestInquiry(activity.activity, LoaderManager.getInstance(activity), activity.getCategoryCode(1, activity.selected1), activity.getCategoryCode(2, activity.selected2), activity.getCategoryCode(3, activity.selected3), activity.titleEdit.getText().toString(), contents, email, activity.filePath);
            return;
        }
        DialogRegistry.INSTANCE.showTagged(activity.activity, "", errorMessage, new InquiryDismissListener());
    }
}
