/*
 * Each click flips the nickname change layout between gone and visible; an invisible but not gone
 * layout becomes gone.
 */
package app.ui.handlers;

import android.view.View;

public class ToggleVisibilityClickListener implements View.OnClickListener {
  public final ProfileManagementActivity owner;

  public ToggleVisibilityClickListener(ProfileManagementActivity owner) { this.owner = owner; }

  @Override
  public void onClick(View v) {
    owner.nicknameChangeLayout.setVisibility(owner.nicknameChangeLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
  }
}
