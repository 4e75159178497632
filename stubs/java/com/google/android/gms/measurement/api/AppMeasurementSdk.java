// Stand-in for Play services measurement's AppMeasurementSdk (not served here): no measurement runs here, so registered listeners never hear an event.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

public class AppMeasurementSdk {
    public void registerOnMeasurementEventListener(OnEventListener listener) {
    }

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampMillis);
    }
}
