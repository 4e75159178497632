/*
 * Drives the record pager from the tab row: a selected tab calls onHidden, closes the edit bar and
 * shows the page at the tab's position.
 */
package app.animation

import com.google.android.material.tabs.TabLayout
import app.databinding.RecordBinding

class RecordTabListener(
    private val record : RecordFragment,
    private val binding: RecordBinding
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(v: TabLayout.Tab) {}
    override fun onTabSelected(v: TabLayout.Tab) {
        if (record.listener != null) {
            record.listener?.onHidden()
        }

        record.setBottomBarVisible(false)
        binding.pager.currentItem = v.position
    }

    override fun onTabUnselected(p0: TabLayout.Tab) {}
}
