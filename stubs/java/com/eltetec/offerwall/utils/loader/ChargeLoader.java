// Stand-in for the Eltetec offerwall SDK's charge loader (not served here): there is no offerwall server, so every load and charge reports an error.
package com.eltetec.offerwall.utils.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltetec.offerwall.model.account.AccountSession;
import com.eltetec.offerwall.model.charge.ChargeInfo;
import com.eltetec.offerwall.model.charge.ChargeResult;

public final class ChargeLoader {
    private static final int ERROR_UNAVAILABLE = -1;

    private final LoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChargeLoader(Context context, LoadCallback callback) {
        this.callback = callback;
    }

    public void load(AccountSession session) {
        reportUnavailable();
    }

    public void charge(AccountSession session, int point) {
        reportUnavailable();
    }

    /** The callback hears onError on the main thread. */
    private void reportUnavailable() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_UNAVAILABLE, "The offerwall service is not available");
            }
        });
    }

    public interface LoadCallback {
        void onChargeInfoLoaded(ChargeInfo info);

        void onError(int errorCode, String errorMessage);

        void onChargeResult(ChargeResult result);
    }
}
