/*
 * Decides how ProfileManagementActivity reaches the photo album when its button is tapped. Below
 * API 23 it calls pickImage directly. From API 23 it checks the image permission that fits the
 * running level and picks the image if it is granted. Otherwise it shows AccessChoiceDialog when a
 * never-ask-again flag is stored, or requests that level's permission. Exceptions raised anywhere
 * in this prompting branch are caught and ignored.
 */
package app.ui.handlers;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.ClickActionListener;
import app.prefs.PrefsHelper;
import app.ui.dialog.AccessChoiceDialog;

// 이미지 권한 분기: 33+ READ_MEDIA_IMAGES / 하위 READ_EXTERNAL_STORAGE.
// 이미 허용이면 openAlbum, 다시 묻지 않음이 저장돼 있으면 AccessChoiceDialog,
// 그 외엔 권한 요청. 23 미만이면 바로 openAlbum.
public final class StoragePermissionClickListener implements View.OnClickListener {
    public final ProfileManagementActivity profile;

    public StoragePermissionClickListener(ProfileManagementActivity activity) {
        this.profile = activity;
    }

    @Override
    public final void onClick(View v) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            // API 33 and up checks READ_MEDIA_IMAGES, and older levels check
            // READ_EXTERNAL_STORAGE.
            boolean granted = sdkVersion < Build.VERSION_CODES.TIRAMISU ? ContextCompat.checkSelfPermission(this.profile, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(this.profile, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                this.profile.pickImage();
                return;
            }
            try {
                // The dialog gets a ClickActionListener with action code 3 and is kept on the
                // activity as imageUploader.
                if (PrefsHelper.getBoolean(this.profile.activity, "bool_request_permission_never_ask_again")) {
                    this.profile.imageUploader = new AccessChoiceDialog(this.profile, new ClickActionListener(this.profile, 3));
                    this.profile.imageUploader.show();
                } else if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    // Each permission uses its own request code, which is what the activity's
                    // permission result receives.
                    ActivityCompat.requestPermissions(this.profile, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 45643);
                } else {
                    ActivityCompat.requestPermissions(this.profile, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 45642);
                }
                // This runs after every prompting branch and styles whatever dialog imageUploader
                // holds with a transparent window, then makes it non-cancelable.
                this.profile.imageUploader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.profile.imageUploader.setCancelable(false);
            } catch (Exception ignored) {
            }
        } else {
            this.profile.pickImage();
        }
    }
}
