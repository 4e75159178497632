/*
 * Maps one click to a screen-specific action picked by kind, with context cast to the type that
 * action expects. Most kinds delegate to a method on that screen. Others dismiss a dialog, clear a
 * highlight, or show a dialog through DialogRegistry. Kind 3 and the fallback read the PopupDialog
 * to dismiss from the clicked view's tag, so the view must carry it. Any kind above 10, or below
 * 0, lands in the fallback.
 */
package app.ui

import android.content.Intent
import android.util.Log
import android.view.View
import app.booklist2.BookDetailFragment
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.reader.listeners.ViewClickListener as ConfirmActionListener
import app.ui.binding.SettingsBinding
import app.ui.handlers.DialogDismissClickListener3 as AlertOkClickListener
import app.ui.handlers.DismissDialogClickListener as NegativeClickListener
import app.util.AppUtils
import app.viewer.dialog.PageAdapter
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ActivityBookReport
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.view.eventDetail.BottomDialogEventDetail
import com.belnovex.mobile.view.login.ActivityLogIn

class DialogClickListener(
    val context: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                (context as RecordDeleteBottomDialog).dismiss()
            }

            1 -> {
                val webView = context as FolioWebView
                Log.v("FolioWebView", "-> onClick -> deleteHighlight")
                webView.dismissPopupWindow()
                // The selection is cleared before the highlight is deleted, and both steps run as
                // JavaScript in the loaded page.
                webView.loadUrl("javascript:clearSelection()")
                webView.loadUrl("javascript:deleteThisHighlight()")
            }

            2 -> {
                val report = context as ActivityBookReport
                // A prompt is set only when no report type is chosen; otherwise message stays
                // blank and the confirm path runs.
                val message = if (report.selectedReportType.equals("")) {
                    "신고 유형을 선택해주세요."
                } else {
                    ""
                }
                if (AppUtils.isEmpty(message)) {
                    // Asks whether to report, with ConfirmActionListener kind 2 for the positive
                    // answer and NegativeClickListener kind 0 for the negative one.
                    DialogRegistry.INSTANCE.showConfirm(
                        report.mContext, "", "신고하시겠습니까?",
                        ConfirmActionListener(report, 2), NegativeClickListener(0)
                    )
                } else {
                    // Without a selected type, only the prompt with an OK listener is shown and no
                    // confirm dialog appears.
                    DialogRegistry.INSTANCE.showTagged(report.mContext, "", message, AlertOkClickListener(0))
                }
            }

            3 -> {
                val activity = context as ActivityCommentReport
                (view!!.tag as PopupDialog).dismiss()
                activity.finish()
            }

            4 -> (context as FragmentMainBookDetailList).onOrderFirstAction(
                view
            )

            5 -> WebtoonReaderBottomMenu.onPrevChapterClick(
                context as WebtoonReaderBottomMenu,
                view!!
            )

            6 -> WebtoonReaderSetting.toggleOptionalPanel(
                context as SettingsBinding,
                view
            )

            7 -> WebtoonReaderTopMenu.onBackClick(
                context as WebtoonReaderTopMenu,
                view
            )

            8 -> (context as ActivityEbookOfflineSearch).onBackPressed()

            9 -> {
                val fragment = context as BookDetailFragment
                // Shows the login notice string with ConfirmActionListener kind 12 and
                // NegativeClickListener kind 4.
                DialogRegistry.INSTANCE.showConfirm(
                    fragment.requireActivity(), "",
                    fragment.requireActivity().resources.getString(R.string.login_notice_not_2),
                    ConfirmActionListener(fragment, 12), NegativeClickListener(4)
                )
            }

            // the sheet's Done button runs its own click handler
            10 -> (context as BottomDialogEventDetail).searchDetailPickerDone?.callOnClick()

            else -> {
                with(context as PageAdapter.PageViewHolder) {
                    (view!!.tag as PopupDialog).dismiss()
                    // This local shadows the listener's context field and refers to the holder's
                    // own context, which is then used to launch the login screen.
                    val context = this.context
                    context.startActivity(
                        Intent(
                            context,
                            ActivityLogIn::class.java
                        )
                    )
                }
            }
        }
    }
}
