/*
 * Keeps a set of allowed event names and a sink callback, then registers a FilteredEventListener
 * that forwards matching measurement events to that sink.
 */
package app.measurement;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import w5.EventConnector;
import z5.EventSink;

import java.util.HashSet;

public final class EventFilter {
    public final HashSet<String> allowedEvents;
    public final EventConnector.Listener callback;

    public EventFilter(AppMeasurementSdk appMeasurementSdk, EventSink eventSink) {
        this.callback = eventSink;
        // The set starts empty, so nothing is forwarded until names are added to it.
        this.allowedEvents = new HashSet<>();
        appMeasurementSdk.registerOnMeasurementEventListener(new FilteredEventListener(this));
    }
}
