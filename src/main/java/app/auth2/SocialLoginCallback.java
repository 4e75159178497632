/*
 * Completes a social login. After the shared response check it saves the user object, registers
 * the login token, runs the post-login sync with this callback's loginId, sets the social
 * auto-login flag and then reports true. A rejected response reports false, while a JSON error is
 * only logged and the listener hears nothing.
 */
package app.auth2;

import android.content.Context;
import android.util.Log;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAuthToken;

import org.json.JSONException;
import org.json.JSONObject;

// 소셜 로그인 콜백
public final class SocialLoginCallback implements ResponseListener {
    public final Context context;
    public final String loginId;
    public final BooleanCallback listener;

    public SocialLoginCallback(Context context) {
        this.context = context;
        this.loginId = "";
        this.listener = null;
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
                BelnovexRegisterAuthToken.doSendLogin();
                UserManager.syncAfterLogin(result, userObj, context, this.loginId);
                // The flag is set only after saveUserInfo, token registration and syncAfterLogin
                // have run, so a JSONException before this point leaves it unset.
                PrefsHelper.putBoolean(context, "bool_social_login_auto", true);
                if (this.listener != null) {
                    this.listener.onResult(true);
                }
            } catch (JSONException e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(false);
            }
        }
    }
}
