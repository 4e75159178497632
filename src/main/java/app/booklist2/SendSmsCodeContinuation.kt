package app.booklist2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

/**
 * Sends an SMS code to the number typed in newPhoneNumber. The stored number has hyphens stripped
 * before comparing; the typed text is compared as entered.
 */
internal suspend fun sendSmsCode(
        activity: FragmentActivity,
        binding: ContentLayoutBinding,
        useCase: AuthenticationUseCase,
        state: InfoMemberFragment
) {
    // Skip sending when the entered number is already the verified number of this account
    if (PrefsHelper.getString(activity, "str_sms_auth") == "Y"
            && binding.newPhoneNumber.text.toString()
                    == PrefsHelper.getString(activity, "str_user_hp").replace("-", "", false)
    ) {
        BelnovexToast.showToast(activity, "이미 현재 계정에서 인증된 휴대폰 번호예요")
    } else {
        val phoneNumber = binding.newPhoneNumber.text.toString()
        useCase.sendSmsAuthenticationCode("sms_auth", phoneNumber, UseCaseExecutionInfo())
                .collect { authResult ->
                    binding.phoneCertificationConfirm.visibility = View.VISIBLE
                    binding.cancleChangePhoneNumber.visibility = View.VISIBLE
                    binding.doNewPhoneNumberCetification.visibility = View.GONE
                    binding.tviewChangedConfirm.isEnabled = true
                    binding.smsSendCetification.text = "재발송"
                    // savedPhone receives the SMS token, which checkSmsCode passes back when
                    // verifying the code.
                    state.savedPhone = authResult.authSmsToken
                    // savedEmail receives the member's phone number for checkSmsCode to display.
                    state.savedEmail = authResult.memberHp
                }
    }
}
