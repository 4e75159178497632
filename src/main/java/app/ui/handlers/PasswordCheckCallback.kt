/*
 * Handles the background password check without navigating. A correct password stores the MD5 hex
 * of its encoded form under random_string, the same storage as LoginCheckResultCallback, and a
 * wrong one shows the mismatch hint.
 */
package app.ui.handlers

import android.view.View
import app.net.BooleanCallback
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.V3ActivityLoginCheck
import java.security.NoSuchAlgorithmException
import app.util.StringHelpers

/** PasswordCheckCallback — 確認成功時にパスワードのhashを保存 */
class PasswordCheckCallback(val activity: V3ActivityLoginCheck) : BooleanCallback {
    override fun onResult(isCorrect: Boolean) {
        if (isCorrect) {
            try {
                val text = StringHelpers.encodeForStorage(activity.passwordEdit.text.toString())
                // A null encoding skips storage and leaves any earlier hash in place.
                if (text != null) {
                    val md5S: String = StringHelpers.md5Hex(text)
                    PrefsHelper.putString(activity.activity, "random_string", md5S)
                }
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        } else {
            activity.hintText = activity.findViewById(R.id.do_not_match)
            activity.hintText!!.visibility = View.VISIBLE
        }
    }
}
