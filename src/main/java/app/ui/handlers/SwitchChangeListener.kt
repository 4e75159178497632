/*
 * Switch listener selected by type. Type 0 sends the message receiving setting to the server, and
 * any other value hands the change to WebtoonReaderSetting.onLandscapeTwoPageChanged. The target
 * is cast to the class each branch expects, so pairing a type with the wrong target throws
 * ClassCastException. The type 0 path stores no preference itself and passes the reply only to
 * NetResultLogger.
 */
package app.ui.handlers

import android.widget.CompoundButton
import app.auth2.UserManager
import app.net.HttpRequest
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.RequestCounter
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting

class SwitchChangeListener(
    private val target: Any,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(switch1: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                val activity = target as ActivityMessageManagement
                val context = activity
                val requestObj = HttpRequest()
                requestObj.method = "POST"
                val apiHost = ServerConfig.getString("api_host")
                val apiEndpoint = ServerConfig.getString("api_message_receiving_allow")
                requestObj.setUrl(apiHost + apiEndpoint)
                val baseParams = ApiRequests.buildCommonPairs(context)
                requestObj.addAllParams(baseParams)

                // The token is added after the common pairs, and only when UserManager reports a
                // valid one.
                val currentUser = UserManager.hasValidToken(context)
                if (currentUser) {
                    val userToken = PrefsHelper.getString(context, "str_user_token")
                    requestObj.addParam("token", userToken)
                }

                // Checked becomes "1" and unchecked becomes "0".
                val allowValue = if (isChecked) 1 else 0
                val allowStr = allowValue.toString()
                requestObj.addParam("allow", allowStr)

                val netManager = activity.netManager
                // enqueue receives the counter's current number plus 4000000, so a number of 15
                // gives 4000015.
                val hostRef = RequestCounter.INSTANCE.number + 4000000
                val listener = NetResultLogger()
                netManager.enqueue(hostRef, requestObj, listener, false)
            }
            else -> {
                val settings = target as WebtoonReaderSetting
                WebtoonReaderSetting.onLandscapeTwoPageChanged(settings, switch1, isChecked)
            }
        }
    }
}
