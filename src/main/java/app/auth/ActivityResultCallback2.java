package app.auth;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Gallery-pick result (ACTION_PICK) of the profile screen: kind 1 hands the picked image Uri to the
 * same handling as the photo picker (CallbackAdapter kind 3). Cancelled picks do nothing.
 */
public final class ActivityResultCallback2 implements ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int kind;

    public ActivityResultCallback2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            new CallbackAdapter(target, 3).onActivityResult(result.getData().getData());
        }
    }
}
