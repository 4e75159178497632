// Stand-in for Play services measurement's script command enum zzbl (not served here): no measurement scripts run here, so it has no commands.
package com.google.android.gms.internal.measurement;

public enum zzbl {
}
