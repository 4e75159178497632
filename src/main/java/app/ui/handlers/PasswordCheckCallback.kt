package app.ui.handlers

import android.view.View
import app.net.BooleanCallback
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.V3ActivityLoginCheck
import java.security.NoSuchAlgorithmException

/** PasswordCheckCallback — 確認成功時にパスワードのhashを保存 */
class PasswordCheckCallback(val activity: V3ActivityLoginCheck) : BooleanCallback {
    override fun onResult(isCorrect: Boolean) {
        if (isCorrect) {
            try {
                val text = kotlin.jvm.internal.b0_2.p(activity.passwordEdit.text.toString())
                if (text != null) {
                    val md5S: String = kotlin.jvm.internal.b0_2.z(text)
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
