/*
 * Handles a finished network call for the social account screen. Once the shared response handler
 * accepts the result, the body is parsed as JSON and logged, and the account view is refreshed
 * with a null callback. A body that is not valid JSON shows the API error dialog instead.
 */
package app.settings

import android.util.Log
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.util.AppUtils
import app.util.DialogManager
import com.belnovex.mobile.view.setting.ActivitySocialAccount
import org.json.JSONException
import org.json.JSONObject

class NetDataCompleteListener(private val activity: ActivitySocialAccount) : ResponseListener {
    override fun OnNetDataComplete(result: HttpResponse2) {
        // When handleResponse returns false, this listener does nothing more.
        if (ResponseHandler2.handleResponse(result, true, true)) {
            try {
                val jsonString = result.body
                val json = JSONObject(jsonString)
                Log.d("TESTd", json.toString())
                activity.refreshAccount(null)
            } catch (e: JSONException) {
                AppUtils.showApiErrorDialog(DialogManager.context, null)
            }
        }
    }
}
