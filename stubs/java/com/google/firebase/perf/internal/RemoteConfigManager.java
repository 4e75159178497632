// Stand-in for Firebase Performance's RemoteConfigManager (not served here): there is no remote config, so a fetch failure is only logged.
package com.google.firebase.perf.internal;

import android.util.Log;

public final class RemoteConfigManager {
    private RemoteConfigManager() {
    }

    /** The failure handler of the remote config fetch: logs the error and keeps the defaults. */
    public static void _lambda$triggerFirebaseRemoteConfigFetchAndActivateOnSuccessfulFetch$1(RemoteConfigManager manager, Exception e) {
        Log.w("FirebasePerformance", "Remote config fetch failed, defaults kept: " + e);
    }
}
