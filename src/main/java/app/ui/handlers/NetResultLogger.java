/*
 * Logs the body of any reply that passes ResponseHandler2.handleResponse to the debug log;
 * rejected replies are not logged.
 */
package app.ui.handlers;

import android.util.Log;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class NetResultLogger implements ResponseListener {
    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            Log.d("수신 결과", "Result: " + response.body);
        }
    }
}
