/*
 * After the shared response check passes, reads service_agree from the body and gives a set
 * listener true only for the exact value Y. A body that fails to parse shows the API error dialog
 * and counts as not agreed. A rejected response returns early and reports nothing.
 */
package app.auth2;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceAgreeCallback implements ResponseListener {

    public final BooleanCallback listener = null;

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        if (!ResponseHandler2.handleResponse(response, true, true)) {
            return;
        }

        String agreeValue;
        try {
            JSONObject result = new JSONObject(response.body);
            agreeValue = AppUtils.optStringSafe("service_agree", result);
        } catch (JSONException e) {
            AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            agreeValue = "";
        }

        if (this.listener != null) {
            // The comparison is case-sensitive, and an empty or missing value gives false.
            if ("Y".equals(agreeValue)) {
                this.listener.onResult(true);
            } else {
                this.listener.onResult(false);
            }
        }
    }
}
