/*
 * Handles the auto-login response: on success it saves the user, clears the stored book block
 * state, runs the post-login sync and stores the auto-login flag, id and password in preferences.
 * The context, id, password and key given to the constructor are read in OnNetDataComplete, and
 * the key goes only to UserManager.syncAfterLogin. A null response does nothing. The error-code
 * check runs before the shared handler, so the auto-login values are stored for codes 9117 and
 * 9119 even when handleResponse then reports failure.
 */
package app.auth2;

import android.content.Context;

import app.block.BookCodeSets;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAuthToken;

import org.json.JSONException;
import org.json.JSONObject;

// 자동로그인 콜백
public final class AutoLoginCallback implements ResponseListener {
    public final Context context;
    public final String loginId;
    public final String password;
    public final String key;

    public AutoLoginCallback(Context context, String loginId, String password, String key) {
        this.context = context;
        this.loginId = loginId;
        this.password = password;
        this.key = key;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        Context context = this.context;
        String loginId = this.loginId;
        String password = this.password;
        String key = this.key;
        // A null response skips everything, including the outer catch, so no preference changes
        // and nothing is logged.
        if (response != null) {
            try {
                try {
                    JSONObject body = new JSONObject(response.body);
                    int statusCode = body.getInt("status");
                    // Only a status other than 1 that comes with an error_code reaches this check.
                    // A body that fails to parse lands in the catch below, and the success path is
                    // still tried.
                    if (statusCode != 1 && body.has("error_code")) {
                        int errorCode = body.getInt("error_code");
                        if (errorCode == 9117 || errorCode == 9119) {
                            PrefsHelper.putBoolean(context, "bool_login_auto", true);
                            PrefsHelper.putString(context, "str_login_auto_id", loginId);
                            PrefsHelper.putString(context, "str_login_auto_pw", password);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With both flags true, handleResponse alone decides whether the user is saved and
                // the session reset below runs.
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    try {
                        JSONObject userResult = new JSONObject(response.body);
                        JSONObject userObj = userResult.getJSONObject("user");
                        UserManager.saveUserInfo(context, userObj);

                        // The user info is saved before this point. Token registration follows,
                        // then both block sets and the stored str_key_book_block value are emptied
                        // so no book codes from before this login remain, and only then does
                        // syncAfterLogin run.
                        BelnovexRegisterAuthToken.doSendLogin();
                        BookCodeSets.blockedBookCodes.clear();
                        BookCodeSets.unblockedBookCodes.clear();
                        PrefsHelper.clear(context, "str_key_book_block");

                        UserManager.syncAfterLogin(userResult, userObj, context, key);

                        // The auto-login values are written last, so a JSONException above, such
                        // as a missing user object, leaves them unchanged.
                        PrefsHelper.putBoolean(context, "bool_login_auto", true);
                        PrefsHelper.putString(context, "str_login_auto_id", loginId);
                        PrefsHelper.putString(context, "str_login_auto_pw", password);
                    } catch (JSONException e) {
                        // Index 2 of the current stack trace is the frame that called
                        // OnNetDataComplete, and it is used as the log label.
                        AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
        }
    }
}
