/*
 * Handles the reply to a nickname check on the profile management screen. Success shows the status
 * row, sets checkedNickname to Y and keeps desiredFlag as the pending nickname; failure hides the
 * row, sets N and clears the pending value.
 */
package app.ui.handlers;

import android.view.View;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

/**
 * Stores the check result on the owner and refreshes it.
 */
public final class ToggleFlagCallback implements ResponseListener {
    public final ProfileManagementActivity owner;
    public final String                    desiredFlag;

    public ToggleFlagCallback(ProfileManagementActivity owner, String desiredFlag) {
        this.owner = owner;
        this.desiredFlag = desiredFlag;
    }

    @Override public void OnNetDataComplete(HttpResponse2 response) {
        boolean ok = ResponseHandler2.handleResponse(response, true, true);
        ProfileManagementActivity p = owner;
        if (ok) {
            p.nicknameStatusLayout.setVisibility(View.VISIBLE);
            p.checkedNickname = "Y";
            p.pendingNickname = desiredFlag;
        } else {
            p.nicknameStatusLayout.setVisibility(View.GONE);
            p.checkedNickname = "N";
            p.pendingNickname = "";
        }
        // setLoading(false) runs on both branches, so loading ends after any reply.
        p.setLoading(false);
    }
}
