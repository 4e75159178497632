// Stand-in for Play services measurement's event-name table zzgv (not served here): it holds no internal names, so none maps to a public one.
package com.google.android.gms.measurement.internal;

public final class zzgv {
    private zzgv() {
    }

    /** The public name of an internal event name, or null when there is none. */
    public static String zza(String internalName) {
        return null;
    }
}
