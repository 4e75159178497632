// Stand-in for Firebase Performance's Trace (not served here): the recorded state the app's proto mapper reads; nothing is sent anywhere.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.util.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trace {
    /** Name. */
    public final String c;
    /** Start time; k is the end time. */
    public Timer j;
    public Timer k;
    /** Counters by name (perf.NamedCounter values). */
    public final Map<String, Object> f_3 = new HashMap<>();
    /** Sub-traces. */
    public final List<Trace> e = new ArrayList<>();
    /** Sessions (session.TraceSession values); also the lock for reading them. */
    public final List<Object> d = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> attributes = new HashMap<>();

    public Trace(String name) {
        this.c = name;
    }

    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }
}
