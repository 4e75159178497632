package app.result;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.ui.handlers.ProfileManagementActivity;
import app.util.GlideUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gallery-pick result (ACTION_PICK) of ProfileManagementActivity: the picked image, downscaled by
 * compressBitmap, becomes the JPEG photo sent with the profile and is shown in the preview. A
 * picked photo replaces any chosen personacon. Cancelled picks do nothing.
 */
public final class ImageUploadResultCallback implements ActivityResultCallback<ActivityResult> {
    private final ProfileManagementActivity profile;

    public ImageUploadResultCallback(ProfileManagementActivity profile) {
        this.profile = profile;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        Bitmap bitmap = null;
        try (InputStream stream = profile.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Log.d("PhotoPicker", "No media decoded");
            return;
        }
        Bitmap scaled = ProfileManagementActivity.compressBitmap(bitmap, new Point(2048, 2048), 100);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, output);
        profile.imageBytes = output.toByteArray();
        // The photo takes the place of a personacon: no icon stays selected or is sent.
        profile.personaconAdapter.selectItem(-1);
        profile.photoPath = "";
        profile.selectedIcon = "";
        GlideUtils.getGlideRequests(profile).load(profile.imageBytes).centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(profile.personaconImage);
    }
}
