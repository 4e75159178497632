/*
 * Saves profile changes from the profile management screen. A typed nickname must first pass the
 * duplicate check, and repeat taps are blocked while a save is running. The nickname, photo path,
 * chosen icon and image bytes are then sent through ApiRequests.modifyMemberProfile, and
 * ProfileConfirmCallback handles the reply.
 */
package app.ui.handlers;

import android.view.View;

import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.RequestCounter;
import com.belnovex.mobile.R;

public final class NicknameSaveClickListener implements View.OnClickListener {

    public final ProfileManagementActivity owner;

    public NicknameSaveClickListener(ProfileManagementActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProfileManagementActivity profile = owner;

        String errorMessage = "";
        String nickname = profile.nicknameInput.getText().toString();
        // The error text reports that the duplicate check was not run when a nickname is typed but
        // checkedNickname is empty.
        if (AppUtils.hasText(nickname) && AppUtils.isEmpty2(profile.checkedNickname)) {
            errorMessage = profile.getResources().getString(
                    R.string.profile_management_info_change_nickname_btn_double_check_not_executed
            );
        }
        if (!AppUtils.isEmpty2(errorMessage)) {
            DialogRegistry.INSTANCE.showTagged(
                    profile.activity, "", errorMessage,
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ((PopupDialog) v.getTag()).dismiss();
                        }
                    }
            );
            return;
        }
        // This is checked after validation, so a tap made during a running save shows nothing.
        if (profile.isLoading) {
            return;
        }
        profile.setLoading(true);
        // The id is the counter plus 1000000, so 5 gives 1000005, and it is kept on the activity.
        profile.pendingRequestId = RequestCounter.INSTANCE.getNumber() + 1000000;

        String outgoingNickname = profile.nicknameInput.getText().toString();
        // With an empty box and no check, the stored nickname is resent and checkedNickname is set
        // to N.
        if (AppUtils.isEmpty2(outgoingNickname) && AppUtils.isEmpty2(profile.checkedNickname)) {
            outgoingNickname = PrefsHelper.getString(profile.activity, "str_user_nickname");
            profile.checkedNickname = "N";
        }
        HttpRequest request = ApiRequests.modifyMemberProfile(
                profile.activity,
                outgoingNickname,
                profile.checkedNickname,
                profile.photoPath,
                profile.selectedIcon,
                profile.imageBytes
        );
        profile.requestManager.enqueue(
                profile.pendingRequestId,
                request,
                new ProfileConfirmCallback(profile),
                true
        );
    }
}
