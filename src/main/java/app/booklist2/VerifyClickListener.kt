package app.booklist2

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import app.ui.PostedActionRunnable
import app.ui.binding.ContentLayoutBinding
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class VerifyClickListener(
    private val fragment: InfoMemberFragment,
    private val authenticationUseCase: AuthenticationUseCase,
    private val ctNumRef: Ref.ObjectRef<String>,
    private val binding: ContentLayoutBinding
) : View.OnClickListener {

    /**
     * The SMS-code check runs in the fragment's lifecycleScope and is cancelled with it. Hiding
     * the keyboard and the posted PostedActionRunnable run right away without waiting for the check.
     */
    override fun onClick(view: View?) {
        fragment.lifecycleScope.launch {
            checkSmsCode(authenticationUseCase, ctNumRef, fragment, binding)
        }
        fragment.hideKeyboard()
        fragment.view?.post(PostedActionRunnable(binding, 6))
    }
}
