/*
 * Applies ebook metadata delivered to the reader. It copies the fields into the shared PrefKeys
 * store and onto the activity, sets the menu bar's recommend, comment and comment-count controls,
 * then calls activity.applyConfig(). Visibility depends on offlineMode and commentChecked, both
 * set earlier in the same call. It also depends on PrefKeys.bookId and bookType, which are not
 * assigned here and must already hold the current book's values.
 */
package app.reader.listeners

import android.view.View
import app.ebook.model.EbookNeededData
import app.reader.PrefKeys
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.R

class EbookDataHandler(val activity: FolioActivity) : (EbookNeededData) -> Unit {
    override fun invoke(ebookData: EbookNeededData) {
        PrefKeys.status = ebookData.status
        PrefKeys.subject = ebookData.subject
        PrefKeys.writerName = ebookData.writerName
        PrefKeys.writerLevel = ebookData.writerLevel
        PrefKeys.writerLevelIconUrl = ebookData.writerLevelIconUrl
        PrefKeys.cntChapter = ebookData.cntChapter
        // The title prefix comes from the activity's sortNo, not from the delivered data.
        PrefKeys.titlePrefix = activity.sortNo.toString()
        PrefKeys.coverUrl = ebookData.ebook_chapter_img

        activity.token = ebookData.token
        activity.offlineMode = ebookData.isOfflineMode
        activity.chapterCount = ebookData.cntChapter.toInt()

        PrefKeys.commentChecked = ebookData.chkComment

        // The icon reflects activity.recommended, which this handler does not change.
        val rez = if (activity.recommended) R.drawable.viewer_top_recommend_on_btn else R.drawable.viewer_top_recommend_off_btn
        activity.binding.menuBar.recommendButton.setImageResource(rez)

        // Counts above 99 are capped in the text: 150 shows "99+", while 99 shows "99".
        var txtComment = ebookData.cntComment.toString()
        if (ebookData.cntComment > 99) txtComment = "99+"

        // offlineMode was just set from isOfflineMode, so offline mode hides all three controls.
        if (activity.offlineMode) {
            activity.binding.menuBar.commentButton.visibility = View.GONE
            activity.binding.menuBar.recommendButton.visibility = View.GONE
            activity.binding.menuBar.commentCountLayout.visibility = View.GONE
        } else {
            val bookId = PrefKeys.bookId
            // The comment and recommend controls appear only for a positive bookId whose bookType
            // does not start with "sample".
            if (bookId > 0 && !PrefKeys.bookType.startsWith("sample")) {
                activity.binding.menuBar.commentButton.visibility = View.VISIBLE
                activity.binding.menuBar.recommendButton.visibility = View.VISIBLE
                activity.binding.menuBar.commentCountLayout.visibility = View.VISIBLE
                val isChecked = PrefKeys.commentChecked
                if (isChecked) {
                    activity.binding.menuBar.commentCountText.text = txtComment
                } else {
                    // With comments unchecked, the count layout becomes INVISIBLE, overriding the
                    // VISIBLE set just above, so it keeps its space while the text is GONE.
                    activity.binding.menuBar.commentCountText.visibility = View.GONE
                    activity.binding.menuBar.commentCountLayout.visibility = View.INVISIBLE
                }
            } else {
                activity.binding.menuBar.commentButton.visibility = View.GONE
                activity.binding.menuBar.recommendButton.visibility = View.GONE
                activity.binding.menuBar.commentCountLayout.visibility = View.GONE
            }
        }

        activity.applyConfig()
    }
}
