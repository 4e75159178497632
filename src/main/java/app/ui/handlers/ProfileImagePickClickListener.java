package app.ui.handlers;

import android.view.View;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.belnovex.mobile.V3activityProfileManagement;

/**
 * pickMedia must already be registered, because an ActivityResult launcher cannot be
 * registered after the activity starts.
 */
public final class ProfileImagePickClickListener implements View.OnClickListener {

    public final V3activityProfileManagement management;

    public ProfileImagePickClickListener(V3activityProfileManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View view) {
        // Launch the photo picker and let the user choose only images.
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build();

        management.pickMedia.launch(request);
    }
}
