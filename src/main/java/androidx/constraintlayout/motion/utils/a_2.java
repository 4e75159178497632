package androidx.constraintlayout.motion.utils;

import android.util.Log;

/**
 * Logging helper the minified build merged here.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Appends message to the builder and logs the whole text as an error under tag.
     */
    public static void e(StringBuilder builder, String message, String tag) {
        builder.append(message);
        Log.e(tag, builder.toString());
    }
}
