/*
 * Stores the sink as its callback before registering a ForwardingEventListener, because that
 * listener reads registrar.callback when each event arrives.
 */
package app.measurement;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import w5.EventConnector;
import z5.EventSink;

public final class EventRegistrar {
    public final EventConnector.Listener callback;

    public EventRegistrar(AppMeasurementSdk appMeasurementSdk, EventSink eventSink) {
        this.callback = eventSink;
        appMeasurementSdk.registerOnMeasurementEventListener(new ForwardingEventListener(this));
    }
}
