// Stand-in for Firebase Performance's Timer (not served here): a start time in microseconds plus a monotonic clock for durations.
package com.google.firebase.perf.util;

public final class Timer {
    /** Wall-clock start time in microseconds since the epoch. */
    public long a;
    private final long nanos;

    public Timer() {
        this.a = System.currentTimeMillis() * 1000L;
        this.nanos = System.nanoTime();
    }

    /** Microseconds from this timer to end. */
    public long b(Timer end) {
        return (end.nanos - nanos) / 1000L;
    }
}
