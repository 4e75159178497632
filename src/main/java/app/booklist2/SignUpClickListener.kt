/*
 * Starts sending the SMS code on click. It shows the extra frame and disables the send button for
 * 3 seconds to block repeat taps. It then launches sendSmsCode in the fragment's lifecycle scope,
 * hides the keyboard, and shows the send button on a later frame.
 */
package app.booklist2

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ContentLayoutBinding
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import kotlinx.coroutines.launch

class SignUpClickListener(
    val activity: FragmentActivity,
    val binding: ContentLayoutBinding,
    val authenticationUseCase: AuthenticationUseCase,
    val fragment: InfoMemberFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        binding.frameExtra.visibility = View.VISIBLE
        binding.smsSendCetification.isEnabled = false
        binding.smsSendCetification.postDelayed({ binding.smsSendCetification.isEnabled = true }, 3000)
        // The coroutine is bound to the fragment's lifecycle, so it is cancelled when that
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch { sendSmsCode(activity, binding, authenticationUseCase, fragment) }
        fragment.hideKeyboard()
        fragment.view?.post { binding.smsSendCetification.visibility = View.VISIBLE }
    }
}
