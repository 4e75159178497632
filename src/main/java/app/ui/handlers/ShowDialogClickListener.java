/*
 * Shows a new NicknameDialog on each click through the profile screen's support fragment manager.
 * The dialog is tagged with its simple class name.
 */
package app.ui.handlers;

import android.view.View;

import app.booklist2.NicknameDialog;

import com.belnovex.mobile.V3activityProfileManagement;

/** Opens the NicknameDialog fragment. */
public final class ShowDialogClickListener implements View.OnClickListener {
    public final V3activityProfileManagement management;

    public ShowDialogClickListener(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        new NicknameDialog().show(this.management.getSupportFragmentManager(), NicknameDialog.class.getSimpleName());
    }
}
