/*
 * One-shot layout listener. On the first global layout it unregisters itself, then smoothly
 * scrolls scrollView to the top of noblessItemInfoLayout, whose position is only known after
 * layout. Any exception is logged rather than thrown.
 */
package app.itemshop

import android.util.Log
import android.view.ViewTreeObserver
import app.ui.binding.SearchPageBinding

internal class ScrollToViewListener(private val binding: SearchPageBinding) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        try {
            // 리스너 중복 호출 방지
            binding.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // 타겟 View 위치로 부드럽게 스크롤
            val y = binding.noblessItemInfoLayout.top
            binding.scrollView.smoothScrollTo(0, y)
        } catch (e: Exception) {
            Log.e("ScrollView", "스크롤 처리 중 오류 발생", e)
        }
    }
}
