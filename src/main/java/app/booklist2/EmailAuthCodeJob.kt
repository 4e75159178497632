/*
 * Requests an email verification code for the address typed into newEmail and moves the
 * email-change form to its confirm step when the result arrives. sendEmailAuthCode must run inside
 * a coroutine. collect suspends until the use case's flow completes, and AuthenticationEmitter
 * runs once for each emitted JEAuthentication. The emitter writes the returned token and email
 * into the shared InfoMemberFragment, where other code can read them.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEAuthentication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmailAuthCodeJob(
    private val authUseCase: AuthenticationUseCase,
    private val bookInfoView: ContentLayoutBinding,
    private val sharedState: InfoMemberFragment
) {
    suspend fun sendEmailAuthCode() {

        var inputValueEmail = bookInfoView.newEmail.text.toString()

// 4) 사용자 인증 이메일 인증코드 발송 API 호출
        var useCaseExecutionInfo = UseCaseExecutionInfo()
        var flowAuthentication: Flow<JEAuthentication> =
            authUseCase.sendEmailAuthenticationCode(
                "email_auth",
                inputValueEmail,
                useCaseExecutionInfo
            )
        flowAuthentication.collect(
            AuthenticationEmitter(bookInfoView, sharedState)
        )
    }

    class AuthenticationEmitter(
        private val bookInfoView: ContentLayoutBinding,
        private val sharedState: InfoMemberFragment
    ) : FlowCollector<JEAuthentication> {
        /**
         * Runs on every emitted value. It shows the confirm and cancel controls, hides the request
         * button, enables tviewChangedConfirm and relabels the send button for resending. It then
         * stores the token in savedName and the address in savedNewEmail.
         */
        override suspend fun emit(authentication: JEAuthentication) {
// 4-1) 사용자 인증 이메일 인증코드 발송 API 성공
            bookInfoView.emailCertificationConfirm.visibility = View.VISIBLE
            bookInfoView.cancleChangeEmail.visibility = View.VISIBLE
            bookInfoView.doNewEmailCertification.visibility = View.GONE

            bookInfoView.tviewChangedConfirm.isEnabled = true
            bookInfoView.emailSendCertification.text = "재발송"

            // 4-2) 사용자 인증키, 이메일 업데이트
            sharedState.savedName = authentication.authEmailToken
            sharedState.savedNewEmail = authentication.email
        }
    }
}
