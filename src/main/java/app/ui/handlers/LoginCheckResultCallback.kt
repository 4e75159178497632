/*
 * Handles the result of a password check. On success it opens the info management screen with
 * mainTabIndex passed on, finishes the login check screen and stores a hash of the encoded
 * password. On failure it shows the mismatch hint.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import app.net.BooleanCallback
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.V3ActivityLoginCheck
import com.belnovex.mobile.V3activityInfoManagement
import java.security.NoSuchAlgorithmException
import app.util.StringHelpers

/** LoginCheckResultCallback — onResult overridden for password check */
class LoginCheckResultCallback(val activity: V3ActivityLoginCheck) : BooleanCallback {
    override fun onResult(isCorrect: Boolean) {
        if (isCorrect) {
            val intent = Intent(activity.activity, V3activityInfoManagement::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing info management screen on the back
            // stack instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("mainTabIndex", activity.mainTabIndex)
            activity.activity.startActivity(intent)
            activity.activity.overridePendingTransition(0, 0)
            activity.activity.finish()
            // finish only schedules the close, so the password field can still be read after it.
            try {
                val text = StringHelpers.encodeForStorage(activity.passwordEdit.text.toString())
                // A null encoding skips storage and leaves any earlier value under random_string
                // in place.
                if (text != null) {
                    // 保存密码的hash值
                    val md5S: String = StringHelpers.md5Hex(text)
                    PrefsHelper.putString(activity.activity, "random_string", md5S)
                }
            } catch (e: NoSuchAlgorithmException) {
                // A missing digest algorithm is rethrown unchecked so that it is not silently
                // ignored.
                throw RuntimeException(e)
            }
        } else {
            activity.hintText = activity.findViewById(R.id.do_not_match)
            activity.hintText!!.visibility = View.VISIBLE
        }
    }
}
