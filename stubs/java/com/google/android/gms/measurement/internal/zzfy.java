// Stand-in for Play services measurement's service holder zzfy (not served here): only its warning log channel, which writes to the Android log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public final class zzfy {
    private final Monitor monitor = new Monitor();

    /** The log monitor. */
    public Monitor zzay() {
        return monitor;
    }

    public static final class Monitor {
        private final Channel warning = new Channel(Log.WARN);

        /** The warning channel. */
        public Channel zzj() {
            return warning;
        }
    }

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(priority, "FA", message);
        }
    }
}
