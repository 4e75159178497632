/*
 * Handles the profile save button. It blocks the save with a notice when a nickname was typed but
 * profileChangedFlag is still empty, and ignores taps while a request is in flight. Otherwise it
 * builds a modify request from the screen's nickname, change flag and image fields, then queues it
 * on imageLoader with ProfileNetCallback for the reply.
 */
package app.ui.handlers;

import android.view.View;

import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.R;
import com.belnovex.mobile.V3activityProfileManagement;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

/** Validates and submits the profile edit. */
public final class ProfileNicknameSaveClickListener implements View.OnClickListener {
    public final V3activityProfileManagement management;

    public ProfileNicknameSaveClickListener(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        String message;
        V3activityProfileManagement management = this.management;
        // Saving is blocked with the double-check notice when nickname has text but
        // profileChangedFlag is empty.
        message = (AppUtils.hasText(management.nickname) && AppUtils.isEmpty2(management.profileChangedFlag)) ? management.getResources().getString(R.string.profile_management_info_change_nickname_btn_double_check_not_executed) : "";
        // The notice path returns before setLoading, so the screen does not enter its loading
        // state and no request is sent.
        if (!AppUtils.isEmpty2(message)) {
            BelnovexAlertDialog.INSTANCE.showDialog(management.activity, false, null, "", message, "", "", "", "", "", "", null, null, null, null, null, new NullResultAction(), null);
            return;
        }
        // isLoading stops a second tap from queuing a duplicate request. setLoading(true) comes
        // before enqueue so the guard is already set.
        if (management.isLoading) {
            return;
        }
        management.setLoading(true);
        // The request id is the counter plus 1000000, so 7 becomes 1000007. It is stored on the
        // screen.
        management.requestId = RequestCounter.INSTANCE.getNumber() + 1000000;
        String nickname = management.tNickname.getText().toString();
        // When both the field and profileChangedFlag are empty, the saved nickname is sent instead
        // and the flag becomes "N".
        if (AppUtils.isEmpty2(nickname) && AppUtils.isEmpty2(management.profileChangedFlag)) {
            nickname = PrefsHelper.getString(management.activity, "str_user_nickname");
            management.profileChangedFlag = "N";
        }
        HttpRequest modifiedRequest = ApiRequests.modifyMemberProfile(
                management.activity,
                nickname,
                management.profileChangedFlag,
                management.imagePath,
                management.imageUrl,
                management.imageBytes
        );
        management.imageLoader.enqueue(
                management.requestId,
                modifiedRequest,
                new ProfileNetCallback(management),
                true
        );
    }
}
