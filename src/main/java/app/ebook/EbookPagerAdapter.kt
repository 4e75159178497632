package app.ebook

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.animation.ReaderSettingsPanel
import app.animation.RecordFragment

/**
 * Pages of RecordFragment's pager, in tab order: 0 the bookmarks, 1 the highlights of the book.
 * Each page gets a copy of [bundle] plus its list type, and reports to [listener].
 */
class EbookPagerAdapter(
    activity: FragmentActivity,
    val bundle: Bundle,
    val listener: RecordFragment
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val panel = ReaderSettingsPanel()
        val args = Bundle(bundle)
        args.putString(ReaderSettingsPanel.ARG_LIST_TYPE, if (position == 0) "BOOKMARK" else "HIGHLIGHT")
        panel.arguments = args
        panel.record = listener
        return panel
    }
}
