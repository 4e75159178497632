/*
 * After the first layout pass, sizes the layout below the app bar once, so the app bar and that
 * layout together span screenHeight.
 */
package app.animation

import android.view.ViewTreeObserver
import app.databinding.RecordBinding

class ScreenHeightAdjuster(private val binding: RecordBinding, private val screenHeight: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first, so the relayout caused by setting layoutParams doesn't run this again.
        binding.appBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // AppBarLayout의 초기 높이를 사용하여 새로운 높이 계산
        val appBarHeight = binding.appBarLayout.height

        // AppBar 아래 레이아웃의 높이를 변경
        val layoutParams = binding.belowAppbarLayout.layoutParams
        // Example: screenHeight 2000 px and app bar 600 px give 1400 px.
        layoutParams.height = screenHeight - appBarHeight
        binding.belowAppbarLayout.layoutParams = layoutParams
    }
}
