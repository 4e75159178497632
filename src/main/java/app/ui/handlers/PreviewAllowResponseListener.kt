/*
 * Handles the server reply to a push-preview toggle. Only when ResponseHandler2 accepts the
 * response is the body logged and the requested allow value saved under message_push_preview_allow
 * in the default shared preferences.
 */
package app.ui.handlers

import android.util.Log
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import com.belnovex.mobile.ActivityMessageManagement

class PreviewAllowResponseListener(
    private val activity: ActivityMessageManagement,
    private val allow: Boolean
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2?) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            Log.d("\uBBF8\uB9AC\uBCF4\uAE30 \uACB0\uACFC", "Result: " + response!!.body)

            val sharedPrefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity)
            val editor = sharedPrefs.edit()
            // allow is the value sent with the request, not one read from the body, and apply()
            // writes it asynchronously.
            editor.putBoolean("message_push_preview_allow", allow).apply()
        }
    }
}
