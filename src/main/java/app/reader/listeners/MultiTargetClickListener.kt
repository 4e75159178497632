/*
 * Dispatches clicks for many unrelated screens through one listener class. The constructor takes
 * an untyped target and an integer type. onClick picks a branch by type and casts target to the
 * class that branch expects before calling into it, so each type must be paired with its matching
 * target or the click throws ClassCastException. Codes 0 to 15 have their own branches, and every
 * other value falls through to the PostActivity branch.
 */
package app.reader.listeners

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import app.adapter.CommentAdapter2
import app.animation.ReaderSettingsPanel
import app.ui.binding.SearchPageBinding
import app.booklist2.BookInfoFragment
import app.booklist2.TopMenuSearchFragment
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.ui.MemoBottomDialog
import app.ui.SwitchClickListener
import app.ui.handlers.ClickDispatcher
import app.util.AppUtils
import com.gallelio.ui.activity.ActivityEbookShareImg
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityInquirySend
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderTopMenu
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.contentboard.PostActivity
import com.belnovex.mobile.view.login.ActivityLogIn

/**
 * 여러 화면의 클릭 동작을 type 값으로 나누어 처리하는 리스너.
 */
class MultiTargetClickListener(
    private val target: Any,
    private val type: Int) : View.OnClickListener {


    override fun onClick(v: View) {
        when (type) {
            TYPE_IMAGE_PICK -> {
                val activity = target as ActivityEbookShareImg
                val intent = Intent().apply {
                    // this.type here is the Intent's MIME type, not the listener's type property;
                    // the picked image comes back to the activity's onActivityResult with request
                    // code 0.
                    this.type = "image/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                activity.startActivityForResult(intent, 0)
            }

            TYPE_TIME_MACHINE -> {
                val panel = target as ReaderSettingsPanel
                // Flips the panel by passing the inverse of its current open flag.
                panel.updateOpen(!panel.open)
            }

            TYPE_MEMO_UPDATE -> {
                val dialog = target as MemoBottomDialog
                dialog.mode = 2
            }

            TYPE_TAB_REDATE -> {
                val activity = target as ActivityCriticism
                activity.selectRedateTab()
            }

            TYPE_CRITICISM_LOGIN -> {
                val activity = target as ActivityCriticismDetail
                // The clicked view's tag must hold the PopupDialog it belongs to. It is dismissed
                // before the login screen starts, and activity.activity supplies the Context for
                // both the Intent and the slide animation.
                val popup = v.tag as PopupDialog
                popup.dismiss()
                activity.startActivity(Intent(activity.activity, ActivityLogIn::class.java))
                AppUtils.overrideLeftSlideAnimation(activity.activity)
            }

            TYPE_INQUIRY_PERM -> {
                val activity = target as ActivityInquirySend
                activity.dialog.dismiss()
                // The dialog is closed first; the grant result for read and write external storage
                // is delivered to that activity's onRequestPermissionsResult with request code
                // 45642.
                ActivityCompat.requestPermissions(
                    activity.activity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    45642
                )
            }

            TYPE_COMMENT_LOGIN -> {
                val holder = target as CommentAdapter2.CommentViewHolder
                (v.tag as PopupDialog).dismiss()
                val context = holder.itemView.context
                context.startActivity(Intent(context, ActivityLogIn::class.java))
                // The item view's context must be an Activity, otherwise this cast throws after
                // the login screen has already been started.
                AppUtils.overrideLeftSlideAnimation(context as Activity)
            }

            // Types 7 to 11 only cast target and forward it, together with the clicked view, to a
            // handler on that target's class.
            TYPE_BOOK_DETAIL_RECOMMEND -> {
                (target as ActivityBookDetail).selectRecommendServiceTab(v)
            }

            TYPE_READER_TTS_CLOSE -> {
                ReaderBottomMenu.closeTts(target as ReaderBottomMenu, v)
            }

            TYPE_READER_REPORT_CLOSE -> {
                ReaderCommentUserReport.onCloseReportClick(target as ReaderCommentUserReport, v)
            }

            TYPE_READER_BOOKMARK -> {
                ReaderTopMenu.onBookmarkClick(target as ReaderTopMenu, v)
            }

            TYPE_OFFLINE_SEARCH -> {
                ActivityEbookOffline.onSearchOpenClick(target as ActivityEbookOffline, v)
            }

            TYPE_BOOKINFO_LOGIN -> {
                val fragment = target as BookInfoFragment
                // Shows a confirm dialog with an empty title and the login notice text; its two
                // button actions are a SwitchClickListener bound to the fragment and a
                // ClickDispatcher bound to the clicked view.
                DialogRegistry.INSTANCE.showConfirm(
                    fragment.context,
                    "",
                    fragment.requireActivity().resources.getString(R.string.login_notice_not_2),
                    SwitchClickListener(fragment, 13),
                    ClickDispatcher(v, 9)
                )
            }

            TYPE_SEARCH_SORT -> {
                val fragment = target as TopMenuSearchFragment
                fragment.showOptionDialog("정렬기준")
            }

            TYPE_CHECKBOX_TOGGLE -> {
                val binding = target as SearchPageBinding
                // Inverting the state always changes it, so any checked-change listener on the box
                // fires.
                binding.checkBox.setChecked(!binding.checkBox.isChecked())
            }

            TYPE_SEARCH_TAB3 -> {
                (target as SearchResultFragment).tabClick(2)
            }

            else -> { // PostActivity 의 두 번째 페이지로 이동
                val activity = target as PostActivity
                activity.binding.viewPager.setCurrentItem(1)
            }
        }
    }

    /**
     * A new code needs its own when branch; without one it falls into the else branch and target
     * is cast to PostActivity.
     */
    companion object {
        const val TYPE_IMAGE_PICK             = 0
        const val TYPE_TIME_MACHINE           = 1
        const val TYPE_MEMO_UPDATE            = 2
        const val TYPE_TAB_REDATE             = 3
        const val TYPE_CRITICISM_LOGIN        = 4
        const val TYPE_INQUIRY_PERM           = 5
        const val TYPE_COMMENT_LOGIN          = 6
        const val TYPE_BOOK_DETAIL_RECOMMEND  = 7
        const val TYPE_READER_TTS_CLOSE       = 8
        const val TYPE_READER_REPORT_CLOSE    = 9
        const val TYPE_READER_BOOKMARK        = 10
        const val TYPE_OFFLINE_SEARCH         = 11
        const val TYPE_BOOKINFO_LOGIN         = 12
        const val TYPE_SEARCH_SORT            = 13
        const val TYPE_CHECKBOX_TOGGLE        = 14
        const val TYPE_SEARCH_TAB3            = 15
    }
}
