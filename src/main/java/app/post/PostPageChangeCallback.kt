package app.post

import android.graphics.Color
import androidx.viewpager2.widget.ViewPager2
import com.belnovex.mobile.view.contentboard.PostActivity

/**
 * Marks the order tab of the content board page that shows: the tab of the selected page (newest
 * on page 0, most recommended on page 1) gets the activity's highlight background; both tab labels take its text colour.
 */
class PostPageChangeCallback(val activity: PostActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val binding = activity.binding
        binding.llayoutRedate.setBackgroundColor(if (position == 0) Color.parseColor(activity.backgroundColor) else Color.TRANSPARENT)
        binding.llayoutCntRecom.setBackgroundColor(if (position == 1) Color.parseColor(activity.backgroundColor) else Color.TRANSPARENT)
        binding.tvRedate.setTextColor(Color.parseColor(activity.textColor))
        binding.tvCntRecom.setTextColor(Color.parseColor(activity.textColor))
    }
}
