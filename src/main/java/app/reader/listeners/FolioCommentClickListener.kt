/*
 * Handles the reader's bookmark and comment buttons, reading the current position from
 * FolioActivity and the shared PrefKeys state. The bookmark type toggles: a bookmark found for the
 * chapter, sub-page and book code is deleted, otherwise the current host's annotation is stored,
 * and the toolbar icon follows the result. Any other type opens comments, depending on login and
 * on the work's comment setting.
 */
package app.reader.listeners

import android.app.Activity
import android.view.View
import com.gallelio.ui.activity.FolioActivity
import app.annotations.AnnotationDaoImpl
import app.annotations.AnnotationStore
import app.ebook.model.Bookmark
import app.text.EbookBridge
import app.ui.EbookPurchaseSheet
import app.reader.PrefKeys

class FolioCommentClickListener(
    private val activity: FolioActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_BOOKMARK -> {
                // Bookmark 토글
                val existing: Bookmark? = AnnotationStore.findBookmark(activity.chapterIndex, PrefKeys.currentSubPage, PrefKeys.bookCode)
                if (existing != null) {
                    // ok stays true when the database or DAO is null, because the safe calls skip
                    // the delete without throwing; only an exception leaves the icon as it was.
                    var ok = true
                    try {
                        (AnnotationStore.database?.getDao() as AnnotationDaoImpl?)?.deleteBookmark(existing.bookmarkId.toString(), PrefKeys.memberNo)
                    } catch (e: Exception) { ok = false }
                    if (ok) activity.updateBookmarkIcon(false)
                } else {
                    // The annotation is stored on the activity even when null; a null one then
                    // returns here before anything is inserted.
                    val bm = activity.currentHost()?.currentAnnotation()
                    activity.bookmark = bm
                    if (bm == null) return

                    // Saved with the same book code, chapter index and sub-page that the lookup
                    // above used, and with an empty title when the host has no chapter info.
                    AnnotationStore.insertBookmark(
                        PrefKeys.bookCode, activity.href, PrefKeys.pageCount,
                        activity.chapterIndex, PrefKeys.currentSubPage, activity.currentHost()?.chapterInfo()?.title ?: "",
                        bm.locator()
                    )
                    activity.updateBookmarkIcon(true)
                }
            }
            else -> { // 댓글 보기
                if (activity.userId.isNotEmpty()) {
                    if (PrefKeys.commentChecked) {
                        EbookBridge.handler?.gotoViewerComment(activity, PrefKeys.bookCode, PrefKeys.bookId)
                        activity.commentOpened = true
                    } else {
                        // Comments are not allowed for this work, so RESULT_OK and that message
                        // are handed to finishWithResult.
                        activity.finishWithResult(Activity.RESULT_OK, "댓글 비허용 작품입니다.")
                    }
                } else {
                    EbookPurchaseSheet(
                        "안내",
                        "로그인이 필요합니다",
                        "로그인",
                        LoginRequestCallback(activity)
                    ).show(activity.supportFragmentManager, null)
                }
            }
        }
    }

    companion object {
        const val TYPE_BOOKMARK = 0
    }
}
