/*
 * Reacts to focus changes on the password field. If focus has moved to the confirm button, the
 * activity's checkPassword runs. If focus moved elsewhere, a non-empty password is verified in the
 * background through a login request, and an empty one shows the enter-password message. Gaining
 * focus shows the clear button only when the field has text.
 */
package app.ui.handlers

import android.view.View
import android.widget.ImageView
import androidx.loader.app.LoaderManager
import app.auth2.LoginCheckCallback
import app.net.ImageLoader
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.V3ActivityLoginCheck
import app.util.StringHelpers

/** パスワード入力欄のフォーカス変化で確認処理を行う */
class LoginCheckFocusListener(
    val activity: V3ActivityLoginCheck,
    val passwordClearBtn: ImageView
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) { // 如果不是焦点
            // When the confirm button now holds focus, the activity's checkPassword handles the
            // check, so no separate request is sent from here.
            if (activity.confirmButton.hasFocus()) {
                V3ActivityLoginCheck.checkPassword(activity)
            } else {
                if (AppUtils.hasText(activity.passwordEdit.text.toString())) {
                    val context = activity.activity
                    val loaderManager = LoaderManager.getInstance(activity)
                    // The member id is read from preferences, and both it and the password are
                    // encoded before the login request is built.
                    val password = StringHelpers.encodeForStorage(activity.passwordEdit.text.toString())
                    val callback = PasswordCheckCallback(activity)
                    val netManager = ImageLoader.obtain(context, loaderManager)
                    val request = ApiRequests.logIn(
                        context,
                        StringHelpers.encodeForStorage(PrefsHelper.getString(context, "str_user_member_id")),
                        password
                    )
                    // The request id is the shared counter offset by 3000000.
                    // PasswordCheckCallback, wrapped by LoginCheckCallback, then either stores the
                    // hash or shows the mismatch hint.
                    netManager.enqueue(
                        RequestCounter.INSTANCE.getNumber() + 3000000,
                        request,
                        LoginCheckCallback(context, callback),
                        false
                    )
                } else {
                    // The message view is looked up and stored on the activity each time before it
                    // is shown.
                    activity.enterPasswordMessage = activity.findViewById(R.id.enter_password) // if password is empty
                    activity.enterPasswordMessage!!.visibility = View.VISIBLE
                }
            }

            // The clear button is hidden on every focus loss, whichever branch ran.
            passwordClearBtn.visibility = View.GONE // clear文本消失
        } else {
            // 如果是焦点
            if (activity.passwordEdit.text.toString().isEmpty()) {
                passwordClearBtn.visibility = View.GONE
            } else {
                passwordClearBtn.visibility = View.VISIBLE
            }
        }
    }
}
