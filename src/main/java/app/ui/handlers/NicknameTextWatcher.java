/*
 * Keeps the profile screen's nickname check status in step with the text. Editing away from the
 * checked nickname hides the status row and clears checkedNickname. Typing back exactly
 * pendingNickname shows the row again and restores "Y".
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils;

public class NicknameTextWatcher implements TextWatcher {
  public final ProfileManagementActivity owner;

  public NicknameTextWatcher(ProfileManagementActivity owner) { this.owner = owner; }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    // Only a confirmed "Y" check is cleared here; any other state falls to the restore branch.
    if ("Y".equals(owner.checkedNickname) && !s.toString().equals(owner.pendingNickname)) {
      owner.nicknameStatusLayout.setVisibility(View.GONE);
      owner.checkedNickname = "";
    } else {
      // Otherwise text equal to a non-empty pendingNickname restores the status and the "Y" mark.
      if (AppUtils.hasText(owner.pendingNickname) && s.toString().equals(owner.pendingNickname)) {
        owner.nicknameStatusLayout.setVisibility(View.VISIBLE);
        owner.checkedNickname = "Y";
      }
    }
  }
}
