// Stand-in for Firebase Messaging's RemoteMessage (not served here): a push message's data payload.
package com.google.firebase.messaging;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

public final class RemoteMessage {
    // An ArrayMap, as the real one holds, so the keys iterate in the same order as any other ArrayMap copy.
    private final Map<String, String> data;

    /** Tests build messages with this to hand to a FirebaseMessagingService. */
    public RemoteMessage(Map<String, String> data) {
        ArrayMap<String, String> copy = new ArrayMap<>();
        copy.putAll(data);
        this.data = Collections.unmodifiableMap(copy);
    }

    public Map<String, String> getData() {
        return data;
    }
}
