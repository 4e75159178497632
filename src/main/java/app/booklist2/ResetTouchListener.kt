package app.booklist2

import android.view.MotionEvent
import android.view.View
import app.ui.binding.ContentLayoutBinding

/**
 * 리셋 터치 리스너
 */
class ResetTouchListener(
    private val binding: ContentLayoutBinding,
    private val fragment: InfoMemberFragment
) : View.OnTouchListener {
    
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        fragment.hideKeyboard()
        // Posted, so the scroll to newPhoneNumber runs after the keyboard hide request.
        fragment.view?.post {
            binding.topScrollView.smoothScrollTo(0, binding.newPhoneNumber.getY().toInt())
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false
    }
}
