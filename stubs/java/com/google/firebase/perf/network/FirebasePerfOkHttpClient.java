// Stand-in for Firebase Performance's OkHttp instrumentation (not served here): network metrics are not collected.
package com.google.firebase.perf.network;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    /** Would record response into the metric builder; this stand-in records nothing. */
    public static void a(Object response, Object metricBuilder, long startTimeMicros, long endTimeMicros) {
    }
}
