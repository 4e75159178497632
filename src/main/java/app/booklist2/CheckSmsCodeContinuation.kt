/*
 * Verifies the SMS code held in codeRef and, for each value the returned flow emits, collapses the
 * phone-change controls into a locked, verified display. It reads the token and number that
 * sendSmsCode stored in the fragment state, and sets phoneAuthDone to "Y".
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import kotlin.jvm.internal.Ref

internal suspend fun checkSmsCode(
        useCase: AuthenticationUseCase,
        codeRef: Ref.ObjectRef<String>,
        state: InfoMemberFragment,
        binding: ContentLayoutBinding
) {
    // The second argument is the authSmsToken that sendSmsCode saved in savedPhone.
    useCase.checkSmsAuthenticationCode(
                    codeRef.element,
                    state.savedPhone,
                    UseCaseExecutionInfo()
            )
            .collect { result ->
                binding.phoneCertificationConfirm.visibility = View.GONE
                binding.phoneCertification.visibility = View.GONE
                binding.etextInfoMemberPhone.visibility = View.VISIBLE
                // savedEmail holds the memberHp from the send result, so this shows that phone
                // number, with editing disabled.
                binding.etextInfoMemberPhone.text = state.savedEmail
                binding.etextInfoMemberPhone.isEnabled = false
                binding.changePhoneNumber.visibility = View.VISIBLE
                binding.cancleChangePhoneNumber.visibility = View.GONE
                binding.doNewPhoneNumberCetification.visibility = View.GONE
                binding.textLabel4.visibility = View.GONE
                binding.phoneImgInputDelete.visibility = View.GONE
                binding.smsSendCetification.text = "인증받기"
                // Both inputs are cleared so a later change starts empty.
                binding.newPhoneNumber.setText("")
                binding.newPhoneCertificationNumber.setText("")
                // The result is not inspected, so any emission marks the phone as verified.
                state.phoneAuthDone = "Y"
                binding.tviewChangedConfirm.isEnabled = true
            }
}
