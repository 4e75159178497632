/*
 * Reacts to the email-consent checkbox. While phoneAuthDone and emailAuthDone are both "N", the
 * confirm label is enabled only when the box differs from the str_user_agree_email value saved in
 * preferences. The box text uses ddd_primary_70 when checked and ddd_primary_60 otherwise.
 */
package app.booklist2

import android.widget.CompoundButton
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding
import app.util.AppUtils
import com.belnovex.mobile.R

/**
 * 이메일 체크박스 리스너
 */
class EmailCheckListener(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : CompoundButton.OnCheckedChangeListener {
    
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Nothing happens while the fragment is detached from an activity.
        fragment.activity?.let { activity ->
            val isAgreed = AppUtils.isYes(
                PrefsHelper.getString(activity, "str_user_agree_email")
            )
            // Once either authentication is done, the confirm label is left as it is. For example,
            // if isYes reports the saved value as agreed, unchecking gives true != false and
            // enables confirm, and checking again disables it.
            if (fragment.phoneAuthDone == "N" && fragment.emailAuthDone == "N") {
                binding.tviewChangedConfirm.setEnabled(isChecked != isAgreed)
            }
            if (isChecked) {
                binding.cboxSetEmailAgree.setTextColor(
                    AppUtils.getColorCompat(
                        activity,
                        R.color.ddd_primary_70
                    )
                )
            } else {
                binding.cboxSetEmailAgree.setTextColor(
                    AppUtils.getColorCompat(
                        activity,
                        R.color.ddd_primary_60
                    )
                )
            }
        }
    }
}
