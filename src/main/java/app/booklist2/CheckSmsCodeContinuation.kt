package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import kotlin.jvm.internal.Ref

/**
 * Verifies the code in codeRef against the token that sendSmsCode stored in state.savedPhone, so
 * it must run after a successful send.
 */
internal suspend fun checkSmsCode(
        useCase: AuthenticationUseCase,
        codeRef: Ref.ObjectRef<String>,
        state: InfoMemberFragment,
        binding: ContentLayoutBinding
) {
    useCase.checkSmsAuthenticationCode(
                    codeRef.element,
                    state.savedPhone,
                    UseCaseExecutionInfo()
            )
            .collect { result ->
                binding.layoutExtra2.visibility = View.GONE
                binding.layoutExtra1.visibility = View.GONE
                binding.textHint2.visibility = View.VISIBLE
                // Shows the number kept by sendSmsCode, read-only.
                binding.textHint2.text = state.savedEmail
                binding.textHint2.isEnabled = false
                binding.rootLayout.visibility = View.VISIBLE
                binding.subtitleText.visibility = View.GONE
                binding.textLabel2.visibility = View.GONE
                binding.textLabel4.visibility = View.GONE
                binding.imageExtra3.visibility = View.GONE
                binding.buttonExtra.text = "인증받기"
                binding.editTextTag.setText("")
                binding.editTextBody.setText("")
                // Set only when the check flow emits a result; a flow that emits nothing leaves it
                // unchanged.
                state.phoneAuthDone = "Y"
                binding.buttonBottom2.isEnabled = true
            }
}
