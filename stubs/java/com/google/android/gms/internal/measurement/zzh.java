// Stand-in for Play services measurement's argument check zzh (not served here).
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {
    private zzh() {
    }

    /** Throws unless the command got exactly count arguments. */
    public static void zzh(String command, int count, List<?> arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(command + " operation requires " + count + " parameters found " + arguments.size());
        }
    }
}
