/*
 * Reacts to the third-party consent checkbox. While phoneAuthDone and emailAuthDone are both "N",
 * tviewChangedConfirm is enabled only when the box differs from the saved str_user_agree_third
 * value. The box text is ddd_primary_70 when checked and ddd_primary_60 when not.
 */
package app.booklist2

import android.widget.CompoundButton
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding
import app.util.AppUtils
import com.belnovex.mobile.R

class ThirdPartyCheckListener(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.activity?.let { activity ->
            val savedAgree = PrefsHelper.getString(activity, "str_user_agree_third")
            val isAgreed = AppUtils.isYes(savedAgree)
            if (fragment.phoneAuthDone == "N" && fragment.emailAuthDone == "N") {
                // For example, if isYes reports the saved value as agreed and the box is
                // unchecked, the values differ and confirm becomes enabled.
                binding.tviewChangedConfirm.isEnabled = isChecked != isAgreed
            }
            
            if (isChecked) {
                binding.cboxSetThirdPartyAgree.setTextColor(
                    AppUtils.getColorCompat(activity, R.color.ddd_primary_70)
                )
            } else {
                binding.cboxSetThirdPartyAgree.setTextColor(
                    AppUtils.getColorCompat(activity, R.color.ddd_primary_60)
                )
            }
        }
    }
}
