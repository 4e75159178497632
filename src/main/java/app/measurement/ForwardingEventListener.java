/*
 * Forwards measurement events to the registrar's sink with code 3, packing the name, timestamp and
 * original params into one Bundle.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import z5.EventSink;

public final class ForwardingEventListener implements AppMeasurementSdk.OnEventListener {
    public final EventRegistrar registrar;

    public ForwardingEventListener(EventRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampMillis) {
        // Events with no origin, or with the origin "crash", are dropped before the name is
        // checked.
        if (origin == null || origin.equals("crash")) {
            return;
        }
        // Names in the EXCLUDED_EVENTS set are skipped; every other name is forwarded.
        if (!ItemShopDialogHelper.EXCLUDED_EVENTS.contains(name)) {
            Bundle extras = new Bundle();
            extras.putString("name", name);
            extras.putLong("timestampInMillis", timestampMillis);
            extras.putBundle("params", params);
            ((EventSink) this.registrar.callback).deliver(3, extras);
        }
    }
}
