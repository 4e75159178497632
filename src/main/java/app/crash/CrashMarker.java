package app.crash;

import android.util.Log;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

// The two fields hold different objects depending on which role this instance serves.
public final class CrashMarker implements TransportScheduleCallback, OnSuccessListener {
    public final Object fileName;
    public final Object provider;

    public CrashMarker(Object fileName, Object provider) {
        this.fileName = fileName;
        this.provider = provider;
    }

    /**
     * A failed create is logged, not thrown, so callers cannot tell from this call whether the
     * marker now exists.
     */
    public final void createMarker() {
        try {
            getMarkerFile().createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: " + ((String) this.fileName), e);
        }
    }

    public final File getMarkerFile() {
        // Valid only in the file role, where fileName is a String and provider a
        // FileDirectoryProvider. Otherwise the casts throw ClassCastException.
        return new File(((FileDirectoryProvider) this.provider).getDirectory(), (String) this.fileName);
    }

    /**
     * In the completion role, fileName holds the TaskCompletionSource and provider holds the
     * result. The trySet calls leave an already completed task unchanged instead of throwing.
     */
    public final void onSchedule(Exception exc) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.fileName;
        Object reportResult = this.provider;
        if (exc != null) {
            taskCompletionSource.trySetException(exc);
        } else {
            taskCompletionSource.trySetResult(reportResult);
        }
    }

    public final void onSuccess(Object obj) {
        FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.fileName;
        // provider is the stored token (firebase-iid's Store.Token, not public). Listeners hear the
        // token only when nothing is stored or the new token differs from the stored one; the
        // library's own lambda for this is run.
        try {
            Method lambda = FirebaseInstanceId.class.getDeclaredMethod("lambda$getInstanceId$1$FirebaseInstanceId",
                    Class.forName("com.google.firebase.iid.Store$Token"), com.google.firebase.iid.InstanceIdResult.class);
            lambda.setAccessible(true);
            lambda.invoke(firebaseInstanceId, this.provider, obj);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
