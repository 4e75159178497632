/*
 * Declares how an ID token is supplied: as a Task, synchronously through getToken, which may
 * return null, or to listeners added with addTokenListener.
 */
package app.token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import f7.IdTokenListener;

@KeepForSdk
public interface IdTokenProvider {

    @KeepForSdk
    public interface TokenCallback
    {
        /**
         * Receives a token string as a single value.
         */
        @KeepForSdk
        void onToken(String s);
    }

    @NonNull
    @KeepForSdk
    Task<String> getTokenTask();

    @KeepForSdk
    void addTokenListener(IdTokenListener listener);

    @KeepForSdk
    @Nullable
    String getToken();
}
