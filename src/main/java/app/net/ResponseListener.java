package app.net;

/**
 * Receives every finished load; never passed null, an empty ApiResponse instead.
 */
public interface ResponseListener {
    void OnNetDataComplete(ApiResponse apiResponse);
}
