/*
 * Handles a tap on the email-certification send button. It shows frameLayout, disables the button
 * for three seconds so repeated taps are blocked, hides the keyboard and scrolls to the bottom. It
 * then runs emailAuthSendCoroutine.
 */
package app.booklist2

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import kotlinx.coroutines.launch

class AuthenticateClickListener(
    private val activity: FragmentActivity,
    private val binding: ContentLayoutBinding,
    private val authUseCase: AuthenticationUseCase,
    private val fragment: InfoMemberFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        binding.frameLayout.visibility = View.VISIBLE
        binding.emailSendCertification.apply {
            isEnabled = false
            // 3000 ms later the button is enabled again, however the send coroutine ends.
            postDelayed({ isEnabled = true }, 3000)
        }
        fragment.hideKeyboard()
        // Posted, so the scroll runs after this handler returns. Nothing is posted while the
        // fragment has no view.
        fragment.view?.post { binding.topScrollView.fullScroll(View.FOCUS_DOWN) }
        
        // The send is cancelled with the fragment's lifecycle scope.
        fragment.lifecycleScope.launch {
            emailAuthSendCoroutine(activity, binding, authUseCase, fragment)
        }
    }
}
