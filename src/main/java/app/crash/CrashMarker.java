package app.crash;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import callback.CompletionCallback;
import encoding.ReportEncoder;
import reporting.ReportFormat;
import app.token.IdTokenProvider;
import tokenresult.TokenResult;

// The two fields hold different objects depending on which role this instance serves.
public final class CrashMarker implements CompletionCallback, OnSuccessListener {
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
    public final void onError(Exception exc) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.fileName;
        ReportResult reportResult = (ReportResult) this.provider;
        ReportEncoder encoder = ReportFormat.encoder;
        if (exc != null) {
            taskCompletionSource.trySetException(exc);
        } else {
            taskCompletionSource.trySetResult(reportResult);
        }
    }

    public final void onSuccess(Object obj) {
        FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.fileName;
        com.google.firebase.iid.a_2.a_3 storedToken = (com.google.firebase.iid.a_2.a_3) this.provider;
        String token = ((TokenResult) obj).getToken();
        // Callbacks fire only when nothing is stored or the new token differs from the stored one.
        // The token must be non-null.
        if (storedToken == null || !token.equals(storedToken.a)) {
            for (IdTokenProvider.TokenCallback callback : (ArrayList<IdTokenProvider.TokenCallback>) firebaseInstanceId.h) {
                callback.onToken(token);
            }
        }
    }
}
