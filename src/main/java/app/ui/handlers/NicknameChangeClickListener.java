/*
 * Starts a server check of the nickname typed on the profile screen, unless a request is already
 * loading. An empty nickname shows a notice dialog instead. Otherwise the status row is hidden,
 * loading is set, and the request is queued under an id kept in pendingRequestId, with
 * ToggleFlagCallback handling the reply.
 */
package app.ui.handlers;

import android.view.View;

import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.R;

public class NicknameChangeClickListener implements View.OnClickListener {
  public final ProfileManagementActivity owner;

  public NicknameChangeClickListener(ProfileManagementActivity owner) { this.owner = owner; }

  @Override
  public void onClick(View v) {
    if (!owner.isLoading) {
      String nickname = owner.nicknameInput.getText().toString();
      if (AppUtils.hasText(nickname)) {
        owner.setLoading(true);
        owner.nicknameStatusLayout.setVisibility(View.GONE);
        // Offset 1000000 from the shared counter; a counter value of 7 gives 1000007.
        owner.pendingRequestId = 1000000 + RequestCounter.INSTANCE.getNumber();
        HttpRequest req = ApiRequests.checkNickname(owner.activity, nickname);
        owner.requestManager.enqueue(owner.pendingRequestId, req, new ToggleFlagCallback(owner, nickname), true);
      } else {
        DialogRegistry.INSTANCE.showTagged(owner.activity, "", owner.getResources().getString(R.string.profile_management_info_change_nickname_btn_double_check_no_data), new TagDialogDismissListener());
      }
    }
  }
}
