/*
 * Drives the reader's page bar from the seek bar and jumps the reader to the chosen page when the
 * drag ends. While dragging, it shows "page / total" with the page number highlighted and bold,
 * and raises the seeking flag in PrefKeys. On release it stores the current page and sub-page in
 * PrefKeys and switches the view pager to the chapter from getPageInfo. It then finds the chapter
 * holding the page from the per-chapter counts and posts a scroll to the animation host's handler.
 */
package app.reader.listeners

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.widget.SeekBar
import app.animation.DelayedScrollRunnable
import app.reader.PrefKeys
import app.reader.AutoScrollCheckListener
import com.gallelio.ui.activity.FolioActivity

class FolioSeekBarListener(
    val activity: FolioActivity
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress is zero-based while shown page numbers start at 1, so progress 4 shows as page
        // 5.
        val pageNo = progress + 1
        val text = "$pageNo / ${PrefKeys.pageCount}"
        val spannable = SpannableString(text)
        val color = AutoScrollCheckListener.highlightColor
        val span1 = ForegroundColorSpan(color)
        val num = pageNo.toString()
        val numLen = num.length
        // Both spans cover only the page number, e.g. the first 2 characters of "12 / 80".
        spannable.setSpan(span1, 0, numLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, numLen, 0)
        val binding = activity.binding
        binding.pageBar.pageInfo.text = spannable
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val chapters = PrefKeys.chapterList
        PrefKeys.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

        val instance = FolioActivity.instance
        if (activity.animationHost() != null) {
            val binding = activity.binding
            binding.pageBar.seekBar.progress = seekBar?.progress ?: 0
            val chapters = PrefKeys.chapterList
            // Stored one-based, matching the page number shown in the bar.
            PrefKeys.currentPage = (seekBar?.progress ?: 0) + 1
            val info = PrefKeys.getPageInfo((seekBar?.progress ?: 0) + 1)
            // A missing or null "c" or "p" entry falls back to 0.
            activity.chapterIndex = info["c"] as Int? ?: 0
            PrefKeys.currentSubPage = info["p"] as Int? ?: 0
            activity.binding.viewPager.currentItem = activity.chapterIndex
            // Fetched again to get a non-null reference; if the host has become null since the
            // check above, the method returns here.
            val animHost = activity.animationHost() ?: return
            val pageNo = PrefKeys.currentPage
            val counts = PrefKeys.chapterPages

            // Chapter whose page range holds the destination page; without a match the last chapter is used
            var chIdx = 0
            if (counts != null && counts.size > 0) {
                var accum = 0
                var found = false
                for (i in 0 until counts.size) {
                    val count = counts[i] ?: 0
                    // With counts [3, 5, 4] and page 6, chapter 0 fails (6 > 3), accum becomes 3,
                    // then 6 <= 8 picks chapter 1; a null count counts as 0 pages.
                    if (pageNo <= accum + count) {
                        chIdx = i
                        found = true
                        break
                    }
                    accum += count
                }
                if (!found) {
                    chIdx = counts.size - 1
                }
            }

            Log.e("FolioFragment", "chapterNo: $chIdx, value: ${counts?.get(chIdx) ?: -999}")

            val pagesBeforeChapter = PrefKeys.pagesBefore(chIdx)
            // Zero-based offset of the page inside the found chapter; if pagesBefore(1) returns 3,
            // page 6 gives diff 2.
            val diff = PrefKeys.currentPage - pagesBeforeChapter - 1
            Log.e("FolioFragment", "diff: $diff, dest: ${PrefKeys.currentPage}")

            // Null counts or a null entry give -1, which skips the scroll, as does a chapter of
            // one page or fewer.
            val destSub = counts?.get(animHost.index) ?: -1
            if (destSub > 1) {
                // Posting defers the scroll to the host's UI handler instead of running it inside
                // this touch callback.
                val runnable = DelayedScrollRunnable(diff, 0, animHost)
                animHost.uiHandler.post(runnable)
            }
        }
    }
}
