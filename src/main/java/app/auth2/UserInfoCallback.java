/*
 * Fetches the user profile: after the shared response check it saves the user object and reports
 * true to the optional listener. A rejected response or a JSON error, such as a missing user
 * field, reports false, and the error is logged.
 */
package app.auth2;

import android.content.Context;
import android.util.Log;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoCallback implements ResponseListener {

    public final Context context;
    public final BooleanCallback listener;

    public UserInfoCallback(Context context, BooleanCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        Context context = this.context;

        if (ResponseHandler2.handleResponse(response, true, true)) {

            try {
                JSONObject result = new JSONObject(response.body);
                JSONObject userObj = result.getJSONObject("user");
                // The full user object is written to the debug log under the tag TESTdd before it
                // is saved.
                Log.d("TESTdd", userObj.toString());
                UserManager.saveUserInfo(context, userObj);
                if (this.listener != null) {
                    this.listener.onResult(true);
                }
            } catch (JSONException e) {
                // The parse failure is logged under the caller's frame before false is reported.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                if (this.listener != null) {
                    this.listener.onResult(false);
                }
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(false);
            }
        }
    }
}
