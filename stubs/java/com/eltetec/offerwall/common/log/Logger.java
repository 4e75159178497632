// Stand-in for the Eltetec offerwall SDK's logger (not served here): writes to the Android log.
package com.eltetec.offerwall.common.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
