/*
 * Checkbox listener that copies the checked state into the dialog's checked flag and saves it
 * under "bool_agree_send_error_info", so the choice persists beyond the dialog.
 */
package app.popup;

import android.widget.CompoundButton;

import app.prefs.PrefsHelper;

public final class SendErrorCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PopupDialog dialog;

    public SendErrorCheckListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.checked = isChecked;
        PrefsHelper.putBoolean(dialog.hostContext, "bool_agree_send_error_info", isChecked);
    }
}
