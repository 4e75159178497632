/*
 * Handles taps on a chapter control in the reader. With type 0 it only shows a toast saying
 * chapter pages are still being calculated. Any other type puts the activity into loading state,
 * restyles the toolbar and background, and replaces the fragment container with a new
 * RecordFragment built from the activity's current book and chapter.
 */
package app.reader.listeners

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.R
import app.animation.RecordFragment
import app.reader.PrefKeys

class FolioChapterClickListener(
    private val activity: FolioActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_CHAPTER_LOADING -> {
                Toast.makeText(activity, "챕터 페이지를 계산중입니다", Toast.LENGTH_SHORT).show()
            }
            else -> {
                activity.setLoading(true)
                activity.binding.toolbar.icon.setImageResource(R.drawable.ic_nav_back_gr_24)
                activity.binding.background.setBackgroundColor(Color.WHITE)
                activity.recordFragment = RecordFragment()
                val bundle = Bundle().apply {
                    // bookData and PrefKeys.chapterList are force-unwrapped and chapterList is
                    // indexed by chapterIndex, so both must be loaded and the index must be in
                    // range, or the tap throws.
                    putSerializable("PUBLICATION", activity.bookData!!.publication)
                    putString("chapter_selected",
                        PrefKeys.chapterList!![activity.chapterIndex].href)
                    putString("com.gallelio.extra.BOOK_ID", activity.bookId)
                    putString("book_title", activity.bookTitle)
                }
                activity.recordFragment?.setArguments(bundle)
                val ft = activity.getSupportFragmentManager().beginTransaction()
                ft.replace(R.id.fragmentFolioActivity, activity.recordFragment!!).commit()
            }
        }
    }

    companion object {
        const val TYPE_CHAPTER_LOADING = 0
    }
}
