/*
 * Infers whether the soft keyboard is shown on every layout pass. It does this from how much of
 * the root view's height lies below the visible window frame.
 */
package app.booklist2

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import app.ui.binding.ContentLayoutBinding

class KeyboardVisibilityListener(
    val binding: ContentLayoutBinding,
    val fragment: InfoMemberFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val rect = Rect()
        binding.rootLayout.getWindowVisibleDisplayFrame(rect)
        val screenHeight = binding.rootLayout.rootView.height
        val heightDiff = screenHeight - rect.bottom
        // More than 15% hidden counts as keyboard shown. For example, a 2000 px root with frame
        // bottom 1200 gives 800 > 300, so the content hides. Otherwise the content is restored and
        // the preview focused on a later frame, skipped if the fragment has no view.
        if (heightDiff > screenHeight * 0.15) binding.layoutContent.visibility = View.GONE
        else fragment.view?.post {
            binding.layoutContent.visibility = View.VISIBLE
            binding.previewNewEmail.requestFocus()
        }
    }
}
