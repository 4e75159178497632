/*
 * Routes clicks from many unrelated screens through one listener. The integer kind fixed at
 * construction picks a branch, and target is cast to the type that branch expects. A branch may
 * read state from target and start an activity, close a dialog, post a request, or call a method
 * on target. A mismatched kind and target pair fails with ClassCastException only when the view is
 * clicked. Several branches also cast view.tag to CUDialog, so the listener must sit on a button
 * whose tag holds that dialog. Any kind outside 0..16 falls to the event-comment login branch.
 */
package app.reader.listeners

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.booklist2.BookDetailNoticeFragment
import app.booklist2.TimePickerSheet
import app.booklist2.BookListFragment
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsHelper
import app.ui.DismissOnClick
import app.ui.EbookBottomDialog
import app.ui.binding.ItemShopBinding
import app.ui.binding.SearchPageBinding
import app.ui.binding.PasswordChangeBinding
import app.ui.handlers.CommentReportResponseHandler
import app.ui.handlers.CommentReportResponseHandlerAlt
import app.ui.handlers.CommentReportResponseHandlerSecondary
import app.ui.handlers.CriticismDeleteListener
import app.ui.handlers.DialogDismissListener
import app.ui.handlers.PopupDismissListener
import app.util.AppUtils
import com.gallelio.ui.activity.ActivityEbookSearch
import com.gallelio.ui.activity.ActivityEbookShareImg
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ActivityCommentReport
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.cu.CUDialog
import app.popup.DialogRegistry
import app.prefs.ApiRequests
import app.net.BackgroundRequestSender
import com.belnovex.mobile.ddd.presentation.util.BelnovexNumberPickerDialog
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.view.SearchBookView
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.view.setting.ActivitySettingV2
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared click listener for several screens; [kind] selects which handler runs for [target].
 */
class ViewClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val host = target as ActivityEbookSearch
                val text: CharSequence = host.searchInput.text
                // Text of only spaces is not empty here and is searched as it stands; only
                // zero-length text shows the alert.
                if (text.isEmpty()) {
                    AlertDialog.Builder(host)
                        .setMessage("검색어를 입력해주세요.")
                        .setPositiveButton("확인", DismissOnClick())
                        .show()
                } else {
                    host.search(text.toString())
                }
            }
            1 -> {
                val host = target as FolioActivity
                // Nothing happens on the last chapter. The view is disabled first so repeated taps
                // are ignored, and it is not re-enabled here. For example, on the 4th chapter the
                // 5th is shown.
                if (host.chapterIndex + 1 != host.chapters.size) {
                    view.isEnabled = false
                    host.showChapter(host.chapterIndex + 1)
                }
            }
            2 -> {
                val dialog = target as EbookBottomDialog
                val intent = Intent(dialog.context, ActivityEbookShareImg::class.java)
                // CLEAR_TOP brings an existing share activity in the task forward and finishes the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("Contents", dialog.selectedText)
                intent.putExtra("Title", dialog.textTitle)
                intent.putExtra("Writer", dialog.textWriter)
                // The dialog's context is nullable; if it is null no activity starts, but the
                // dialog is still dismissed on the next line.
                dialog.context?.startActivity(intent)
                dialog.dismiss()
            }
            3 -> {
                val host = target as ActivityBookSupporterList
                (view.tag as CUDialog).dismiss()
                // Dismissing first keeps the dialog from outliving the finished activity's window.
                host.finish()
            }
            4 -> {
                val host = target as ActivityCommentReport
                (view.tag as CUDialog).dismiss()
                // Report type picks the endpoint and handler. COMMENT uses postCommentReport,
                // CRITICISM and CRITICISM_COMMENT use postCriticismComment, and EVENT_DETAIL and
                // POST_COMMENT use postEventDetailReport. Any other type sends nothing once the
                // dialog has closed.
                val reportType = host.reportType
                val retrofitComment = host.retrofitComment
                if (reportType == ActivityCommentReport.ReportType.COMMENT) {
                    retrofitComment.postCommentReport(host.reportData, CommentReportResponseHandler(host))
                } else if (reportType != ActivityCommentReport.ReportType.CRITICISM
                    && reportType != ActivityCommentReport.ReportType.CRITICISM_COMMENT
                ) {
                    if (reportType == ActivityCommentReport.ReportType.EVENT_DETAIL
                        || reportType == ActivityCommentReport.ReportType.POST_COMMENT
                    ) {
                        retrofitComment.postEventDetailReport(host.reportData, CommentReportResponseHandlerAlt(host))
                    }
                } else {
                    retrofitComment.postCriticismComment(host.reportData, CommentReportResponseHandlerSecondary(host))
                }
            }
            5 -> {
                val host = target as ActivityCriticismDetail
                // Nothing is deleted on this click. A confirm popup is shown with an empty title,
                // CriticismDeleteListener carrying the id read now, and PopupDismissListener on
                // the other button.
                val criticismId = host.criticismId
                val activity = host.activity
                DialogRegistry.INSTANCE.showConfirm(
                    activity, "", activity.resources.getText(R.string.criticism_cofirm_delete),
                    CriticismDeleteListener(host, criticismId), PopupDismissListener()
                )
            }
            6 -> {
                val prompt = target as RecyclerView.ViewHolder // FavoriteAdapter's row holder
                // Opens the system notification settings for this app. The package is passed under
                // the older app_package and app_uid extras and under the newer APP_PACKAGE extra,
                // so different Android versions can find it.
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // NEW_TASK is set because the row's context is not guaranteed to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val helper = prompt.itemView
                intent.putExtra("app_package", helper.context.packageName)
                val context = helper.context
                intent.putExtra("app_uid", context.applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                context.startActivity(intent)
                (view.tag as CUDialog).dismiss()
            }
            // Kinds 7, 8, 9 and 16 only hand the click on to the target, passing the clicked view,
            // and do nothing else here.
            7 -> {
                (target as FragmentMainBookDetailList).openLoginFromDialogAction(view)
            }
            8 -> {
                BelnovexNumberPickerDialog.onClickView(target as Context, view)
            }
            9 -> {
                WebtoonReaderBottomMenu.onClickView(target as WebtoonReaderBottomMenu, view)
            }
            10 -> {
                val binding = target as PasswordChangeBinding
                // Only the new-password field is emptied; the other fields in the binding keep
                // their text.
                binding.etextInfoChangePasswordNew.setText("")
            }
            11 -> {
                val sheet = target as TimePickerSheet
                // Hour and minute are zero-padded to two digits, so hour 7 and minute 5 give
                // "07:05".
                val hourText = String.format("%02d", sheet.hour)
                val minuteText = String.format("%02d", sheet.minute)
                val time = "$hourText:$minuteText"
                // A title equal to "시작" writes the start-time row, and any other title writes the
                // end-time row. If the sheet's activity is not ActivitySettingV2, the as? cast
                // yields null and nothing is applied, yet the sheet still closes.
                if (sheet.title == "시작") {
                    val settingActivity = sheet.activity as? ActivitySettingV2
                    settingActivity?.applyNotificationSetting(time, R.id.llayout_setting_menu_etiquette_time_start, false)
                } else {
                    val settingActivity = sheet.activity as? ActivitySettingV2
                    settingActivity?.applyNotificationSetting(time, R.id.llayout_setting_menu_etiquette_time_end, false)
                }
                sheet.dismiss()
            }
            12 -> {
                val host = target as BookDetailNoticeFragment
                val bookCode = host.itemBookDetailInfo.book_code
                // Both the book code and the stored award info must be non-empty, or the click
                // does nothing.
                val awardInfo = PrefsHelper.getString(host.context, "sp_key_app_info_award")
                if (AppUtils.isNotEmpty(bookCode) && AppUtils.isNotEmpty(awardInfo)) {
                    try {
                        // Award info is a stored JSON string. Only vote_type "basic" shows the
                        // dialog, and confirm_txt becomes its message.
                        val json = JSONObject(awardInfo)
                        val voteType = AppUtils.getJsonString("vote_type", json)
                        val confirmText = AppUtils.getJsonString("confirm_txt", json)
                        if ("basic" == voteType) {
                            DialogRegistry.INSTANCE.showTextConfirm(
                                host.context, "", confirmText, "예", View.OnClickListener { v ->
                                    // Same as GuideActionListener: the award result comes back as an AwardEvent.
                                    (v.tag as CUDialog).dismiss()
                                    // requireContext throws if the fragment has been detached by
                                    // the time "예" is tapped.
                                    BackgroundRequestSender.send(host.requireContext(), ApiRequests.postAward(host.requireContext(), bookCode), 10004)
                                },
                                "아니오", DialogDismissListener()
                            )
                        }
                    } catch (e: JSONException) {
                        // malformed award info: no vote dialog is shown
                    }
                }
            }
            13 -> {
                (target as BookListFragment).loadData(true)
            }
            14 -> {
                val binding = target as SearchPageBinding
                // While the info popup is shown, the clickable layout consumes taps and its children
                // cannot take focus. Neither setting is undone here.
                binding.layoutPop.visibility = View.VISIBLE
                val layout = binding.layoutWrap
                layout.isClickable = true
                layout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            15 -> {
                val fragment = target as TicketItemShopFragment
                // setResult comes before finish so that code 100 reaches the caller. If the
                // fragment has no activity, neither call runs, but the home link still opens.
                fragment.activity?.setResult(100)
                fragment.activity?.finish()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.HOME)
            }
            16 -> {
                SearchBookView.onClickView(target as SearchBookView, view)
            }
            else -> {
                // The login button of AdapterEventDetailComment's "log in first" dialog.
                val adapter = target as AdapterEventDetailComment
                (view.tag as CUDialog).dismiss()
                // mContext is cast to Activity for the slide animation, so the adapter must hold
                // an Activity context.
                adapter.mContext.startActivity(Intent(adapter.mContext, ActivityLogIn::class.java))
                AppUtils.overrideLeftSlideAnimation(adapter.mContext as Activity)
            }
        }
    }
}
