/*
 * Switch listener whose behaviour depends on type: 0 posts the message push preview setting to the
 * server, 1 forwards to ReaderSettings.onTouchAnimationChanged, and any other value swaps which
 * inputs a TopMenuSearchFragment shows. The target is cast to the class that type expects, so a
 * mismatched pair throws ClassCastException on the first toggle. For type 0 the preference is not
 * written here; PreviewAllowResponseListener stores it once the server accepts the change.
 */
package app.ui.handlers

import android.view.View
import android.widget.CompoundButton
import app.auth2.UserManager
import app.booklist2.TopMenuSearchFragment
import app.net.HttpRequest
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.RequestCounter
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings

class PreviewToggleListener(
    private val target: Any,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(switch1: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                // Message push preview allow setting
                val activity = target as ActivityMessageManagement
                val context = activity
                val req = HttpRequest()
                req.method = "POST"
                val apiHost = ServerConfig.getString("api_host")
                val endpoint = ServerConfig.getString("api_message_push_preview_allow")
                req.setUrl(apiHost + endpoint)

                val commonParams = ApiRequests.buildCommonPairs(context)
                req.addAllParams(commonParams)

                // The token is sent only when UserManager reports a valid one; otherwise the
                // request carries just the common pairs and allow.
                val currentUser = UserManager.hasValidToken(context)
                if (currentUser) {
                    val token = PrefsHelper.getString(context, "str_user_token")
                    req.addParam("token", token)
                }

                // Checked sends allow=1 and unchecked sends allow=0.
                val allowInt = if (isChecked) 1 else 0
                req.addParam("allow", allowInt.toString())

                val listener = PreviewAllowResponseListener(activity, isChecked)
                val netManager = activity.netManager
                // The first argument to enqueue is the counter's current number plus 4000000, so a
                // number of 7 gives 4000007.
                val hostBase = RequestCounter.INSTANCE.number + 4000000
                netManager.enqueue(hostBase, req, listener, false)
            }
            1 -> {
                val readerSettings = target as ReaderSettings
                ReaderSettings.onTouchAnimationChanged(readerSettings, switch1, isChecked)
            }
            else -> {
                val fragment = target as TopMenuSearchFragment
                // Checked shows chapterCntMinEdit and chapterCntMaxEdit and hides bookNumMinFilter
                // and bookNumMaxFilter. Unchecked does the reverse, so only one pair is visible at
                // a time.
                if (isChecked) {
                    fragment.chapterCntMinEdit.setVisibility(View.VISIBLE)
                    fragment.bookNumMinFilter.setVisibility(View.GONE)
                    fragment.chapterCntMaxEdit.setVisibility(View.VISIBLE)
                    fragment.bookNumMaxFilter.setVisibility(View.GONE)
                } else {
                    fragment.chapterCntMinEdit.setVisibility(View.GONE)
                    fragment.bookNumMinFilter.setVisibility(View.VISIBLE)
                    fragment.chapterCntMaxEdit.setVisibility(View.GONE)
                    fragment.bookNumMaxFilter.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
