/*
 * Passes the response to ResponseHandler2.handleResponse with both flags true and ignores the
 * result, for requests whose only handling is that shared check.
 */
package app.auth2;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class ResponseCheckCallback implements ResponseListener {

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        ResponseHandler2.handleResponse(response, true, true);
    }
}
