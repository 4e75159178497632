package app.reader.listeners

import android.view.View
import app.ebook.model.EbookNeededData
import app.reader.PrefKeys
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.R

/**
 * Copies the fetched ebook data into PrefKeys and the activity, then sets the menu bar's comment
 * and recommend controls.
 */
class EbookDataHandler(val activity: FolioActivity) : (EbookNeededData) -> Unit {
    override fun invoke(ebookData: EbookNeededData) {
        PrefKeys.status = ebookData.status
        PrefKeys.subject = ebookData.subject
        PrefKeys.writerName = ebookData.writerName
        PrefKeys.writerLevel = ebookData.writerLevel
        PrefKeys.writerLevelIconUrl = ebookData.writerLevelIconUrl
        PrefKeys.cntChapter = ebookData.cntChapter
        PrefKeys.titlePrefix = activity.sortNo.toString()
        PrefKeys.coverUrl = ebookData.ebook_chapter_img

        activity.X = ebookData.token
        activity.W = ebookData.isOfflineMode
        activity.Z = ebookData.cntChapter.toInt()

        PrefKeys.commentChecked = ebookData.chkComment

        val rez = if (activity.a0) R.drawable.viewer_top_recommend_on_btn else R.drawable.viewer_top_recommend_off_btn
        activity.a.menuBar.recommendButton.setImageResource(rez)

        var txtComment = ebookData.cntComment.toString()
        // Counts above 99 show as "99+": 150 shows "99+", 99 shows "99".
        if (ebookData.cntComment > 99) txtComment = "99+"

        // W was just set from isOfflineMode, so offline mode hides all three controls.
        if (activity.W) {
            activity.a.menuBar.commentButton.visibility = View.GONE
            activity.a.menuBar.recommendButton.visibility = View.GONE
            activity.a.menuBar.commentCountLayout.visibility = View.GONE
        } else {
            val bookId = PrefKeys.bookId
            // The controls show only for a positive bookId whose bookType does not start with
            // "sample".
            if (bookId > 0 && !PrefKeys.bookType.startsWith("sample")) {
                activity.a.menuBar.commentButton.visibility = View.VISIBLE
                activity.a.menuBar.recommendButton.visibility = View.VISIBLE
                activity.a.menuBar.commentCountLayout.visibility = View.VISIBLE
                val isChecked = PrefKeys.commentChecked
                if (isChecked) {
                    activity.a.menuBar.commentCountText.text = txtComment
                } else {
                    // INVISIBLE keeps the layout's space while the count text itself is removed.
                    activity.a.menuBar.commentCountText.visibility = View.GONE
                    activity.a.menuBar.commentCountLayout.visibility = View.INVISIBLE
                }
            } else {
                activity.a.menuBar.commentButton.visibility = View.GONE
                activity.a.menuBar.recommendButton.visibility = View.GONE
                activity.a.menuBar.commentCountLayout.visibility = View.GONE
            }
        }

        // Runs only after every field above is set.
        activity.f0()
    }
}
