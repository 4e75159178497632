/*
 * A single click listener that dispatches on clickType to unrelated handlers across the app,
 * casting target to whatever type the chosen branch needs. Branches 0 to 14 cover recommending the
 * open ebook, toggling a bookmark, sending a book report and validating a comment report. They
 * also open the criticism editor, delegate to screen helpers, redirect to login from popups,
 * switch to offline reading and select a tab. Any other value is handled as a comment-list login
 * prompt. A target of the wrong type for its clickType fails with ClassCastException at the first
 * cast.
 */
package app.reader.listeners

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.loader.app.LoaderManager
import app.auth2.UserManager
import app.booklist2.BookDetailFragment
import app.text.EbookBridge
import app.comment.CommentAdapter
import app.itemmanagement.listener.ItemSubscribeFragment
import app.net.HttpRequest
import app.net.ImageLoader
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.PrefKeys
import app.ui.binding.PasswordChangeBinding
import app.ui.binding.SettingsBinding
import app.ui.handlers.DialogClickListener
import app.ui.handlers.DialogDismissClickListener
import app.ui.handlers.DialogDismissClickListener5
import app.ui.handlers.DialogDismissClickListenerAlt2
import app.ui.handlers.LoginRedirectListener
import app.util.AppUtils
import app.util.ReportResultCallback
import app.util.RequestCounter
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ActivityBookReport
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityCriticismWrite
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.ebook.BottomDialogEbookSort
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.itemManagement.ActivityItemManagement
import com.belnovex.mobile.view.login.ActivityLogIn

class ViewClickListener(val target: Any, val clickType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val f = target as FolioActivity
                // The result goes to RecommendResultCallback, which sets the recommend icon on
                // success or shows an already-recommended message.
                EbookBridge.handler?.recommendEbook(
                    PrefKeys.bookCode,
                    PrefKeys.bookId,
                    RecommendResultCallback(f)
                )
            }
            1 -> {
                val fw = target as FolioWebView
                Log.e("FolioWebView", " bookmark setOnClickListener ")
                // Any open popup is closed before the bookmark is toggled.
                fw.dismissPopupWindow()
                fw.toggleBookmark()
            }
            2 -> {
                val r = target as ActivityBookReport
                // view.tag must hold a PopupDialog; it is dismissed before the report request is
                // built.
                val itemReport = view.tag as PopupDialog
                itemReport.dismiss()

                val reportMemoStr = r.memoEdit.getText().toString()
                val base = r.activity
                val loaderManager = LoaderManager.getInstance(r)
                val penaltyId = r.penaltyId
                val penaltyName = r.penaltyName
                val comment = r.comment
                val bookCode = r.bookCode
                var httpRequest = HttpRequest()
                httpRequest.method = "POST"
                // The endpoint is the api_host value followed by the api_book_report value from
                // ServerConfig.
                httpRequest.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_book_report"))
                httpRequest.addAllParams(ApiRequests.buildCommonPairs(base))
                // The user token is sent only when UserManager reports a valid one; the common
                // pairs are added in every case.
                if (UserManager.hasValidToken(base)) {
                    httpRequest.addParam("token", PrefsHelper.getString(base, "str_user_token"))
                }
                httpRequest.addParam("penalty_id", penaltyId)
                httpRequest.addParam("penalty_name", penaltyName)
                httpRequest.addParam("comment", comment)
                httpRequest.addParam("book_code", bookCode)
                httpRequest.addParam("memo", reportMemoStr)
                // Request ids are shifted by 4000000, so a counter value of 7 gives 4000007.
                val reqId = RequestCounter.INSTANCE.getNumber() + 4000000
                // The response goes to a ReportResultCallback built with the report screen's
                // activity and 0.
                ImageLoader.obtain(base, loaderManager)
                    .enqueue(reqId, httpRequest, ReportResultCallback(base,0), true)

            }
            3 -> {
                val r = target as ActivityCommentReport
                // Checks run in order. No selection shows the none-selected notice. The option
                // matching comment_report_comment_5 with an empty detail field shows the
                // write-detail notice. Only otherwise is the memo stored and confirmation asked.
                if (AppUtils.isEmpty(r.selectedComment)) {
                    DialogRegistry.INSTANCE.showTagged(r.activity, "", r.resources.getString(R.string.comment_report_comment_notice_none_selected), DialogDismissClickListener5(1))
                } else if (r.selectedComment == r.activity!!.resources.getString(R.string.comment_report_comment_5) && AppUtils.isEmpty(r.binding.detailEdit.text.toString())) {
                    DialogRegistry.INSTANCE.showTagged(r.activity, "", r.resources.getString(R.string.comment_report_comment_notice_none_write), DialogDismissClickListenerAlt2(1))
                } else {
                    // The memo goes into reportParams before the confirm dialog opens; confirming
                    // runs ViewClickDispatcher with r and 4, and cancelling uses
                    // DialogClickListener(0).
                    r.reportParams["memo"] = r.binding.detailEdit.text.toString()

                    DialogRegistry.INSTANCE.showConfirm(r.activity, "", r.resources.getString(R.string.comment_report_comment_notice_confirm), ViewClickDispatcher(r,4), DialogClickListener(0))
                }
            }
            4 -> {
                val d = target as ActivityCriticismDetail
                // Logged-in users open the write screen with the criticism's title and book code;
                // others get a confirm dialog whose accept goes through LoginRedirectListener.
                if (UserManager.hasValidToken(d.activity)) {
                    val intent = Intent(d.activity, ActivityCriticismWrite::class.java)
                    intent.putExtra("title", d.criticism.title)
                    intent.putExtra("book_code", d.criticism.bookCode)
                    d.startActivity(intent)
                    AppUtils.overrideLeftSlideAnimation(d.activity)
                } else {
                    DialogRegistry.INSTANCE.showConfirm(
                        d.activity,"",
                        d.activity.resources.getString(R.string.list_basic_not_login),
                        LoginRedirectListener(d),
                        DialogDismissClickListener()
                    )
                }
            }
            5 -> (target as ActivityBookDetail).goToLoginFromDialog(view)
            6 -> (target as FragmentMainBookDetailList).onOrderLastAction(view)
            7 -> WebtoonReaderBottomMenu.onNextChapterClick(target as WebtoonReaderBottomMenu, view)
            8 -> WebtoonReaderSetting.hideOptionalPanel(target as SettingsBinding, view)
            9 -> WebtoonReaderTopMenu.onViewTypeClick(target as WebtoonReaderTopMenu, view)
            // A new sort dialog is created on each click and shown without a tag.
            10 -> BottomDialogEbookSort().show((target as ActivityEbookOfflineSearch).supportFragmentManager, null) // its sort-spinner click
            11 -> (target as PasswordChangeBinding).etextInfoChangePasswordCurrent.setText("")
            12 -> {
                val f = target as BookDetailFragment
                (view.tag as PopupDialog).dismiss()
                // The popup from view.tag is dismissed first, then login opens from the fragment's
                // host activity; requireActivity throws if the fragment is detached.
                val intent = Intent(f.requireActivity(), ActivityLogIn::class.java)
                f.requireActivity().startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(f.requireActivity())
            }
            // The offline list is started and this hybrid screen is finished, so it leaves the
            // back stack.
            13 -> (target as HybridActivity).apply { startActivity(Intent(this, ActivityEbookOffline::class.java)); finish() } // its offline title click
            14 -> {
                val fs = target as ItemSubscribeFragment
                // The fragment's activity must be an ActivityItemManagement, otherwise the cast
                // throws.
                val management = fs.getActivity() as ActivityItemManagement
                // getTabAt can return null, so tab 1 is selected only when it exists.
                val integer = 1
                if (management.subTabLayout.getTabAt(integer) != null) {
                    management.subTabLayout.getTabAt(integer)!!.select()
                }
            }
            else -> {
                // Every clickType above 14 or below 0 lands here and needs a CommentViewHolder
                // target with a PopupDialog in view.tag.
                val holder = target as CommentAdapter.CommentViewHolder
                val itemComment = view.tag as PopupDialog
                itemComment.dismiss()
                val i = Intent(holder.itemView.context, ActivityLogIn::class.java)
                val context = holder.itemView.context
                context.startActivity(i)
                // The item view's context is cast to Activity for the slide transition, so the
                // holder must live in an activity context.
                AppUtils.overrideLeftSlideAnimation(context as Activity)
            }
        }
    }
}
