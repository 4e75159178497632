/*
 * Handles the end of a network request. Only when ResponseHandler2.handleResponse accepts the
 * response does it ask UserManager for the push status through the activity's LoaderManager, then
 * reload the item list once that answer arrives.
 */
package app.itemmanagement.listener;

import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.itemManagement.ActivityItemManagement;

import app.auth2.UserManager;
import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class NetDataCompleteListener implements ResponseListener {
    public final ActivityItemManagement activity;

    public NetDataCompleteListener(ActivityItemManagement activity) {
        this.activity = activity;
    }

    public void OnNetDataComplete(HttpResponse2 httpResponse2) {
        if (ResponseHandler2.handleResponse(httpResponse2, true, true)) {
            UserManager.requestPushStatus(this.activity.activity, LoaderManager.getInstance(this.activity.activity), new BooleanCallback() {
                // The list reloads whatever boolean comes back; only the arrival of the callback
                // matters.
                public void onResult(boolean result) {
                    NetDataCompleteListener.this.activity.loadList(false);
                }
            });
        }
    }
}
