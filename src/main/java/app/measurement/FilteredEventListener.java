/*
 * A measurement listener that forwards only events whose name is in EventFilter's allowed set.
 * Each one reaches the sink with code 2 as a Bundle holding the reported name under "events".
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzgv;

import z5.EventSink;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final EventFilter sink;

    public FilteredEventListener(EventFilter sink) {
        this.sink = sink;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampMillis) {
        EventFilter eventFilter = this.sink;
        // The check uses the incoming name before any mapping, so the set must hold the names as
        // they arrive.
        if (!eventFilter.allowedEvents.contains(name)) {
            return;
        }
        Bundle extras = new Bundle();
        // Report the public event name when the internal one has a mapping
        String publicName = zzgv.zza(name);
        if (publicName != null) {
            name = publicName;
        }
        // Only the name is forwarded; origin, params and timestamp are discarded.
        extras.putString("events", name);
        ((EventSink) eventFilter.callback).deliver(2, extras);
    }
}
