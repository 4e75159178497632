package app.ui.handlers

import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import com.google.gson.Gson
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ddd.domain.entity.JEMessageAllow
import com.belnovex.mobile.view.setting.blockuser.CommentListViewModel

/**
 * Type 0 applies the server's receiving setting to the prefs and the switch. Any other type
 * hands one page of blocked members to the view model.
 */
class ReceivingAllowResultListener(
    private val target: Any,
    private val type: Int
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2?) {
        when (type) {
            0 -> {
                val activity = target as ActivityMessageManagement
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    val gson = Gson()
                    val body = response!!.body
                    val allowResult = gson.fromJson(body, JEMessageAllow::class.java) as JEMessageAllow
                    allowResult.parseData()
                    val allowData = allowResult.receivingData

                    val sharedPrefs = activity.sharedPreferences
                    val editor = sharedPrefs.edit()
                    // receivingData must be non-null after parseData, or this throws.
                    val receivingAllow = allowData!!.receivingAllow
                    editor.putBoolean("message_user_allow", receivingAllow).apply()

                    // The switch is set from the preference just written. apply updates the
                    // in-memory prefs at once, so the read below sees the new value.
                    val binding = activity.binding
                    val switch1Ref = binding.firstSwitch
                    val prefs = activity.sharedPreferences
                    val checked = prefs.getBoolean("message_user_allow", false)
                    switch1Ref.setChecked(checked)
                }
            }
            // The built block-user list reads its own pages.
            else -> (target as CommentListViewModel).OnNetDataComplete(response!!)
        }
    }
}
