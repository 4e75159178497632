/*
 * Reacts to the SMS-consent checkbox. While phoneAuthDone and emailAuthDone are both "N",
 * tviewChangedConfirm is enabled only if the box differs from the saved str_user_agree_sms value.
 * The box text turns ddd_primary_70 when checked and ddd_primary_60 otherwise.
 */
package app.booklist2

import android.widget.CompoundButton
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding
import app.util.AppUtils
import com.belnovex.mobile.R

class SmsCheckListener(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Does nothing while the fragment has no activity.
        fragment.activity?.let { activity ->
            val savedAgree = PrefsHelper.getString(activity, "str_user_agree_sms")
            val isAgreed = AppUtils.isYes(savedAgree)
            if (fragment.phoneAuthDone == "N" && fragment.emailAuthDone == "N") {
                binding.tviewChangedConfirm.isEnabled = isChecked != isAgreed
            }
            
            if (isChecked) {
                binding.cboxSetSmsAgree.setTextColor(
                    AppUtils.getColorCompat(activity, R.color.ddd_primary_70)
                )
            } else {
                binding.cboxSetSmsAgree.setTextColor(
                    AppUtils.getColorCompat(activity, R.color.ddd_primary_60)
                )
            }
        }
    }
}
