/*
 * Handles the attach-file tap on the inquiry screen. If the app can read external storage, or runs
 * below Android 6 where no runtime check is made, it opens the image picker at once. Otherwise it
 * shows an AccessChoiceDialog. The dialog's button listener depends on whether the never-ask-again
 * flag is stored in preferences.
 */
package app.ui.handlers;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.prefs.PrefsHelper;
import app.ui.dialog.AccessChoiceDialog;
import com.belnovex.mobile.ActivityInquirySend;

public final class PermissionClickListener implements android.view.View.OnClickListener {

    public final ActivityInquirySend inquiry;

    public PermissionClickListener(ActivityInquirySend inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public final void onClick(View view) {
        boolean isGranted = true;
        // Before API 23, isGranted stays true because permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isGranted = ContextCompat.checkSelfPermission(
                    inquiry.activity,
                    "android.permission.READ_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED;
        }
        if (isGranted) {
            inquiry.openImagePicker();
            return;
        }
        try {
            boolean neverAskAgain = PrefsHelper.getBoolean(
                    inquiry.activity,
                    "bool_request_permission_never_ask_again"
            );
            if (neverAskAgain) {
                inquiry.dialog = new AccessChoiceDialog(
                        inquiry,
                        inquiry.neverAskAgainListener
                );
                inquiry.dialog.show();
            } else {
                inquiry.dialog = new AccessChoiceDialog(
                        inquiry,
                        inquiry.askAgainListener
                );
                inquiry.dialog.show();
            }
            // The window is styled after show(): it gets a transparent background, and the dialog
            // cannot be cancelled by back press or an outside touch.
            Window window = inquiry.dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            inquiry.dialog.setCancelable(false);
        } catch (Exception e) {
            // Any exception while building or showing the dialog ends the tap silently.
            return;
        }
    }
}
