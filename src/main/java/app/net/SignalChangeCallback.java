/*
 * Holds the owner, the parsed raw-response JSON and the failed response for SignalTracker.
 * finishLoad registers it when the user agreed and the reported network kind is mobile.
 */
package app.net;

import org.json.JSONObject;

public final class SignalChangeCallback implements SignalTracker.SignalCallback {
    public final NetworkLoaderCallbacks owner;
    public final JSONObject json;
    public final HttpResponse2 response;
    public SignalChangeCallback(NetworkLoaderCallbacks owner, JSONObject json, HttpResponse2 response) {
        this.owner = owner;
        this.json = json;
        this.response = response;
    }
}
