/*
 * Parses the login-check response directly, without the shared ResponseHandler2 check. Status 1
 * saves the user object and reports true; any other status, or any exception while parsing or
 * saving, reports false to the optional listener. A null response reports nothing at all.
 */
package app.auth2;

import android.content.Context;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseListener;
import app.ui.handlers.PasswordCheckCallback;
import app.util.AppUtils;

import com.belnovex.mobile.V3ActivityLoginCheck;

import org.json.JSONObject;

// 유저 정보 콜백
public final class LoginCheckCallback implements ResponseListener {
    public final Context context;
    public final BooleanCallback listener;

    /**
     * The constructor accepts only a V3ActivityLoginCheck and a PasswordCheckCallback, and keeps
     * them as a plain Context and BooleanCallback.
     */
    public LoginCheckCallback(V3ActivityLoginCheck activity, PasswordCheckCallback listener) {
        this.context = activity;
        this.listener = listener;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        Context context = this.context;
        BooleanCallback callback = this.listener;

        if (response != null) {
            try {
                JSONObject body = new JSONObject(response.body);
                int statusCode = body.getInt("status");

                if (statusCode == 1) {
                    JSONObject userObj = body.getJSONObject("user");
                    UserManager.saveUserInfo(context, userObj);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            } catch (Exception e) {
                // Catching Exception covers a missing status or user field and a non-JSON body
                // alike, and each ends in false.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }
}
