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
        binding.buttonExtra.isEnabled = false
        // Disabled for three seconds so repeated taps cannot start several SMS sends at once.
        binding.buttonExtra.postDelayed({ binding.buttonExtra.isEnabled = true }, 3000)
        // Runs in the fragment's lifecycle scope, so the send is cancelled if the fragment is
        // destroyed.
        fragment.lifecycleScope.launch { sendSmsCode(authenticationUseCase, activity, binding) }
        fragment.hideKeyboard()
        fragment.view?.post { binding.buttonExtra.visibility = View.VISIBLE }
    }
}
