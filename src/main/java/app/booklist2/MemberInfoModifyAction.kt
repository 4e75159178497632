/*
 * Acts as a no-argument function that builds a POST request to the member-info modify endpoint.
 * The request carries the phone, the email, three consent checkbox values and the fragment's email
 * and phone authentication flags. It is enqueued on the fragment's netManager with a
 * PasswordChangeCallback as listener.
 */
package app.booklist2

import app.auth2.UserManager
import app.net.HttpRequest
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.ui.binding.ContentLayoutBinding
import app.util.AppUtils
import app.util.RequestCounter

internal class MemberInfoModifyAction(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : (() -> Unit) {
    override fun invoke() {
        val hp = binding.etextInfoMemberPhone.text.toString()
        val email = binding.etextInfoMemberEmail.text.toString()
        val smsAgree = AppUtils.booleanToYn(binding.cboxSetSmsAgree.isChecked)
        val emailAgree = AppUtils.booleanToYn(binding.cboxSetEmailAgree.isChecked)
        val thirdAgree = AppUtils.booleanToYn(binding.cboxSetThirdPartyAgree.isChecked)
        // emailAuthDone is set to "Y" by AuthCodeResultCollector after a successful code check.
        val emailAuth = fragment.emailAuthDone
        val smsAuth = fragment.phoneAuthDone
        // With no attached activity the action ends here and sends nothing, even though the form
        // values were already read.
        val activity = fragment.activity ?: return
        // The request code is the counter value offset by 4000000, e.g. a number of 12 gives
        // 4000012.
        val reqCode = RequestCounter.INSTANCE.number + 4000000
        val request = HttpRequest().apply {
            method = "POST"
            url = ServerConfig.getString("api_host") + ServerConfig.getString("api_member_info_modify")
            addAllParams(ApiRequests.buildCommonPairs(activity))
            // The token parameter is added only when UserManager reports a valid token.
            if (UserManager.hasValidToken(activity)) {
                addParam("token", PrefsHelper.getString(activity, "str_user_token"))
            }
            addParam("hp", hp)
            addParam("email", email)
            addParam("sms_agree", smsAgree)
            addParam("email_agree", emailAgree)
            addParam("third_agree", thirdAgree)
            addParam("email_auth", emailAuth)
            addParam("sms_auth", smsAuth)
            addParam("ul", "ko")
        }
        val listener = PasswordChangeCallback(fragment, activity)
        fragment.netManager.enqueue(reqCode, request, listener, true)
    }
}
