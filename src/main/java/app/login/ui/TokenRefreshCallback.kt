package app.login.ui

import app.auth2.UserManager
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.util.AppUtils
import app.util.DialogManager
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAuthToken
import org.json.JSONException
import org.json.JSONObject

/**
 * Answer to the web-token exchange (api_change_token_app): the returned user is logged in the same
 * way as after an id/password login, without storing auto-login credentials.
 */
class TokenRefreshCallback(private val fragment: LoginFragment) : ResponseListener {
    override fun OnNetDataComplete(response: HttpResponse2) {
        val activity = fragment.activity ?: return
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                val result = JSONObject(response.body)
                val user = result.getJSONObject("user")
                UserManager.saveUserInfo(activity, user)
                BelnovexRegisterAuthToken.doSendLogin()
                UserManager.syncAfterLogin(result, user, activity, "")
            } catch (e: JSONException) {
                AppUtils.showApiErrorDialog(DialogManager.context, null)
            }
        }
    }
}
