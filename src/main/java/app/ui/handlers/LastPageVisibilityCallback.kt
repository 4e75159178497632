/*
 * Shows the more button and the blank space only while the tutorial pager is on its last page, and
 * sets them to GONE on every other page.
 */
package app.ui.handlers

import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.TabPagerBinding
import android.view.View

/** LastPageVisibilityCallback — 最終ページでのみボタンを表示 */
class LastPageVisibilityCallback(
    val binding: TabPagerBinding
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // With no adapter attached the page count is unknown, so both views keep their current
        // visibility. For example, with 5 pages only position 4 shows them.
        val adapter = binding.guideViewpager.adapter ?: return
        if (position == adapter.getItemCount() - 1) {
            binding.moreBtn.setVisibility(View.VISIBLE)
            binding.blankSpace.setVisibility(View.VISIBLE)
        } else {
            binding.moreBtn.setVisibility(View.GONE)
            binding.blankSpace.setVisibility(View.GONE)
        }
    }
}
