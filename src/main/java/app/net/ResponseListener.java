package app.net;

/**
 * Receives every finished load; never passed null, an empty HttpResponse2 instead.
 */
public interface ResponseListener {
    void OnNetDataComplete(HttpResponse2 apiResponse);
}
