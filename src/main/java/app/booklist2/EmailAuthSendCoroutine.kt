/*
 * Checks whether the address typed into newEmail is already taken, using doubleCheckEmail, and
 * reacts to each emitted Int. An emission of 0 only shows a toast. Any other value starts
 * EmailAuthCodeJob in the fragment's lifecycleScope to send the authentication code. The fragment,
 * binding and use case are all passed through to that job.
 */
package app.booklist2

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.prefs.PrefsHelper
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun emailAuthSendCoroutine(
    activity: FragmentActivity,
    binding: ContentLayoutBinding,
    authUseCase: AuthenticationUseCase,
    fragment: InfoMemberFragment
) {
    val email = binding.newEmail.text.toString()
    val info = UseCaseExecutionInfo()
    authUseCase.doubleCheckEmail(email, info).collect(
        EmailAuthResultCollector(activity, binding, fragment, authUseCase)
    )
}

private class EmailAuthResultCollector(
    private val activity: FragmentActivity,
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment,
    private val authUseCase: AuthenticationUseCase
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // 0: the address is already in use
        if (value == 0) {
            // The first message needs both stored prefs to match, e.g. str_email_auth "Y" and
            // str_user_email equal to the current text; any mismatch, including a different
            // address, gives the second message.
            val isAuth = PrefsHelper.getString(activity, "str_email_auth") == "Y"
                    && PrefsHelper.getString(activity, "str_user_email") == binding.newEmail.text.toString()
            if (isAuth) {
                BelnovexToast.showToast(activity, "이미 현재 계정에서 인증된 이메일 주소예요")
            } else {
                BelnovexToast.showToast(activity, "이미 사용 중인 이메일 주소입니다. 이메일 주소를 변경해 주세요")
            }
        } else {
            // Launching a separate coroutine lets emit return without waiting for the code to be
            // sent. The job is tied to the fragment's lifecycle, so it is cancelled when that
            // lifecycle is destroyed.
            fragment.lifecycleScope.launch {
                EmailAuthCodeJob(authUseCase, binding, fragment).sendEmailAuthCode()
            }
        }
    }
}
