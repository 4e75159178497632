/*
 * Writes formatted messages to Android's Log under one fixed tag, but only while enabled is set.
 * The logger and its shared LogDelegate are each created lazily once, and the delegate is created
 * under the LogDelegate class lock.
 */
package app.perf.log;

import android.util.Log;

import java.util.Locale;

public final class PerformanceLogger {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile PerformanceLogger instance = null;

    public final LogDelegate delegate;

    public PerformanceLogger() {
        LogDelegate sharedDelegate;
        synchronized (LogDelegate.class) {
            if (LogDelegate.instance == null) {
                LogDelegate.instance = new LogDelegate();
            }
            sharedDelegate = LogDelegate.instance;
        }
        delegate = sharedDelegate;
    }

    public static PerformanceLogger getInstance() {
        if (instance == null) {
            synchronized (PerformanceLogger.class) {
                if (instance == null) {
                    instance = new PerformanceLogger();
                }
            }
        }
        return instance;
    }

    /**
     * False by default, so every log method does nothing, and skips formatting, until a caller
     * sets it.
     */
    public boolean enabled = false;

    public final void logDebug(String format, Object... args) {
        // Formats with Locale.ENGLISH so that numbers render the same whatever the device locale
        // is.
        if (enabled) Log.d("FirebasePerformance", String.format(Locale.ENGLISH, format, args));
    }

    public final void logWarning(String format, Object... args) {
        if (enabled) Log.w("FirebasePerformance", String.format(Locale.ENGLISH, format, args));
    }

    public final void logError(String format, Object... args) {
        if (enabled) Log.e("FirebasePerformance", String.format(Locale.ENGLISH, format, args));
    }

    public final void logInfo(String format, Object... args) {
        if (enabled) Log.i("FirebasePerformance", String.format(Locale.ENGLISH, format, args));
    }

}
