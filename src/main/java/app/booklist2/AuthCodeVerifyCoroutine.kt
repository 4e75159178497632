/*
 * Verifies an email authentication code by sending the code held in the Ref and the fragment's
 * savedName to checkEmailAuthenticationCode, then collecting the resulting Flow<Int> with
 * AuthCodeResultCollector. The collector rewrites the member-info form on the main binding and
 * marks the fragment's emailAuthDone flag. Because collect suspends, the caller resumes only after
 * the flow completes.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun authCodeVerifyCoroutine(
    authUseCase: AuthenticationUseCase,
    code: Ref.ObjectRef<String>,
    fragment: InfoMemberFragment,
    binding: ContentLayoutBinding
) {
    // The Ref's element is read once here, so later changes to the holder do not affect this
    // request.
    val codeValue = code.element
    val emailValue = fragment.savedName
    val info = UseCaseExecutionInfo()
    authUseCase.checkEmailAuthenticationCode(codeValue, emailValue, info).collect(
        AuthCodeResultCollector(binding, fragment)
    )
}

private class AuthCodeResultCollector(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : FlowCollector<Int> {
    /**
     * The emitted value is not inspected. Each emission switches the form to the verified layout,
     * sets emailAuthDone to "Y" and enables tviewChangedConfirm.
     */
    override suspend fun emit(value: Int) {
        binding.emailCertificationConfirm.visibility = View.GONE
        binding.emailCertification.visibility = View.GONE
        binding.etextInfoMemberEmail.apply {
            visibility = View.VISIBLE
            // The locked email field shows savedNewEmail, because the newEmail input that held the
            // typed address is cleared below.
            text = fragment.savedNewEmail
            isEnabled = false
        }
        binding.changeEmail.visibility = View.VISIBLE
        binding.cancleChangeEmail.visibility = View.GONE
        binding.doNewEmailCertification.visibility = View.GONE
        binding.textLabel3.visibility = View.GONE
        binding.emailSendCertification.text = "인증받기"
        binding.newEmail.setText("")
        binding.previewNewEmail.setText("")
        binding.newEmailCertificationNumber.setText("")
        // MemberInfoModifyAction later sends this flag as the email_auth parameter.
        fragment.emailAuthDone = "Y"
        binding.tviewChangedConfirm.isEnabled = true
    }
}
