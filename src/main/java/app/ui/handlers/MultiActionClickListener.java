/*
 * One click listener class serves several popups, picked by actionType. Every case dismisses the
 * PopupDialog tagged on the clicked view.
 */
package app.ui.handlers;

import android.view.View;

import app.members.MemberSetUpdater;
import app.popup.PopupDialog;

import com.belnovex.mobile.ActivityCriticism;
import com.belnovex.mobile.itemManagement.ActivityItemManagement;

public class MultiActionClickListener implements View.OnClickListener {
  public final int actionType;

  public MultiActionClickListener(int actionType) { this.actionType = actionType; }

  @Override
  public void onClick(View v) {
    // Any actionType other than 0 or 1 falls to the default branch, which also dismisses.
    switch (actionType) {
      case 0:
        MemberSetUpdater updater = ActivityCriticism.memberSetUpdater;
        ((PopupDialog)v.getTag()).dismiss();
        break;
      case 1:
        ((PopupDialog)v.getTag()).dismiss();
        break;
      default:
        String[] names = ActivityItemManagement.mainTabTitles;
        ((PopupDialog)v.getTag()).dismiss();
        break;
    }
  }
}
