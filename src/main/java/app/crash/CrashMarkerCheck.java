/*
 * Checks whether the previous run left a crash marker file and returns the answer as a Boolean. If
 * the marker is missing, it runs the session checker when the id store lists at least one id and
 * returns false. If the marker is present, it deletes the marker and returns true.
 */
package app.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CrashMarkerCheck implements Callable {
    public final CrashCheckState state;

    public CrashMarkerCheck(CrashCheckState state) {
        this.state = state;
    }

    public Object call() {
        CrashlyticsController crashlyticsController = state.controller;
        if (!crashlyticsController.crashMarker.getMarkerFile().exists()) {
            boolean crashed = false;
            ArrayList ids = crashlyticsController.idStore.listIds();
            String string = ids.isEmpty() ? null : (String) ids.get(0);
            if (string != null) {
                crashlyticsController.sessionChecker.check();
            }
            return Boolean.valueOf(crashed);
        }
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Found previous crash marker.", (Throwable) null);
        }
        // Deleting the marker consumes it, so a later call returns TRUE only if the marker file
        // exists again by then.
        crashlyticsController.crashMarker.getMarkerFile().delete();
        return Boolean.TRUE;
    }
}
