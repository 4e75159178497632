/*
 * Routes clicks from many unrelated screens through one View.OnClickListener. Each instance pairs
 * an owner object with an integer action, and onClick casts the owner to the type that action
 * expects before running that screen's click behaviour. Actions 0 to 16 each have their own
 * branch, and any other value falls to the else branch, which expects an ActivitySettingV2. The
 * casts are unchecked, so a mismatched target and action pair only fails with ClassCastException
 * when the view is clicked. Some branches act directly by starting intents, dismissing dialogs or
 * editing lists, while others hand the clicked view to a helper on the owner.
 */
package app.reader.listeners

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.gallelio.ui.activity.ActivityEbookSearch
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityCriticismWrite
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.bookdetail.BookDetailModel
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLeftMenu
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.fragment.RecentKeywordFragment
import com.belnovex.mobile.search.view.SearchBookView
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.setting.ActivitySettingV2

import kotlin.jvm.internal.Ref.ObjectRef

import app.analytics.AnalyticsLogger
import app.block.BlockDialogs
import app.carousel.CarouselDialog
import app.clicks.ClickDispatcher
import app.auth2.UserManager
import app.itemmanagement.listener.ItemSubscribeFragment
import app.model.Credentials
import app.booklist2.BookDetailNoticeFragment
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.PrefKeys
import app.text.ReaderUtils
import app.ui.EbookBottomDialog
import app.ui.handlers.DismissDialogClickListener
import app.ui.handlers.MultiDialogClickListener
import app.util.AppUtils

/**
 * One click listener shared by many screens.
 *
 * Each click site passes:
 *   - [target]: the activity/fragment/view that owns the click
 *   - [action]: a numeric id selecting which click branch to dispatch
 *
 * The receiver type is `Any` so a single dispatcher can serve unrelated
 * owner classes without forcing common base types.
 */
class ClickHandler(
    val target: Any,
    val action: Int,
) : View.OnClickListener {
    /**
     * The clicked view v matters only to some branches: as the button to disable, as the id sent
     * to the web page, as the holder of a PopupDialog in its tag, or as an argument passed onward.
     */
    override fun onClick(v: View) {
        when (action) {
            // ── ActivityEbookSearch: clear the search field ──────────────────
            0 -> {
                val activity = target as ActivityEbookSearch
                // The field is cleared with a fresh empty editable, then the result list is
                // emptied.
                activity.searchInput.text = SpannableStringBuilder("")
                activity.search("")
                ReaderUtils.ConfigStore.hideKeyboard(activity)
            }
            // ── FolioActivity ────────────────────────────────────────────────
            1 -> {
                val activity = target as FolioActivity
                // Stepping back happens only after the first chapter, so the 3rd chapter moves
                // to the 2nd while the 1st leaves the button untouched.
                if (activity.chapterIndex > 0) {
                    // Disable prev after it is tapped
                    v.isEnabled = false
                    // The button stays disabled after this call, because nothing in this branch
                    // re-enables it.
                    activity.showChapter(activity.chapterIndex - 1)
                }
            }
            // ── EbookBottomDialog: share the selected text ───────────────────
            2 -> {
                val dialog = target as EbookBottomDialog
                // A dialog whose context is null ends the click here without sharing anything.
                val context = dialog.context ?: return
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.putExtra("android.intent.extra.TEXT", dialog.selectedText)
                intent.type = "text/plain"
                // Wrapping the send intent in a chooser shows an app picker titled by
                // R.string.send_to each time, with the selected text as the plain-text extra.
                context.startActivity(
                    Intent.createChooser(intent, context.resources.getText(R.string.send_to))
                )
            }
            // ── FolioWebView: text selection popup item ──────────────────────
            3 -> {
                val fw = target as FolioWebView
                // The popup is dismissed before the page script runs.
                fw.dismissPopupWindow()
                // The clicked view's numeric id is concatenated into the javascript: URL, so a
                // view with id 42 produces "javascript:onTextSelectionItemClicked(42)".
                fw.loadUrl("javascript:onTextSelectionItemClicked(" + v.id + ")")
            }
            // ── ActivityCriticismDetail: block the writer ────────────────────
            4 -> {
                val detail = target as ActivityCriticismDetail
                // There are three outcomes. Without a valid token, a confirm dialog appears whose
                // positive listener is ClickDispatcher(detail, 4). If the writer is the stored
                // member, a notice appears instead. Otherwise the block dialog opens.
                if (!UserManager.hasValidToken(detail.activity)) {
                    DialogRegistry.INSTANCE.showConfirm(
                        detail.activity,
                        "",
                        detail.activity.resources.getString(R.string.login_notice_not_2),
                        ClickDispatcher(detail, 4),
                        MultiDialogClickListener(0)
                    )
                } else if (detail.criticism.memberId
                        .equals(PrefsHelper.getString(detail.activity, "str_user_member_id"))
                ) {
                    // The writer's memberId matched the id saved under "str_user_member_id", so
                    // only a notice saying that one cannot block oneself is shown.
                    DialogRegistry.INSTANCE.showTagged(
                        detail.activity, "", "자신은 차단할 수 없습니다.",
                        DismissDialogClickListener(1)
                    )
                } else {
                    // The Runnable is handed to showBlockMemberDialog. Whenever it runs, it
                    // removes every comment by the blocked member from the adapter's list and
                    // redraws that list.
                    BlockDialogs.showBlockMemberDialog(
                        detail.activity,
                        detail.criticism.memberId,
                        detail.criticism.memberName,
                        Runnable {
                                // Removal and refresh run only when the criticism and adapter
                                // exist.
                                if (detail.criticism != null && detail.commentAdapter != null) {
                                    val blockedId = detail.criticism.memberId
                                    // The count is read once before the loop. Removals happen only
                                    // at the current index, so every lower index still points at
                                    // an unvisited entry.
                                    val count = detail.commentAdapter.comments.size
                                    // Every entry is scanned, walking backwards so
                                    // that removeAt never shifts an index still to be visited. For
                                    // example, count 25 scans indices 24 down to 0, and an empty
                                    // list scans nothing.
                                    for (i in count - 1 downTo 0) {
                                        // The == comparison is structural, so a comment whose
                                        // memberId is null matches only when blockedId is null
                                        // too.
                                        if (detail.commentAdapter.comments[i].memberId == blockedId) {
                                            detail.commentAdapter.comments.removeAt(i)
                                        }
                                    }
                                    if (detail.commentAdapter != null && detail.commentAdapter.comments != null) {
                                        // Edit mode is reset before notifyDataSetChanged, so the
                                        // redraw reflects both the removals and the reset state.
                                        detail.commentAdapter.initCommentEditMode()
                                        detail.commentAdapter.notifyDataSetChanged()
                                    }
                                }
                        }
                    )
                }
            }
            // ── ActivityCriticismWrite ───────────────────────────────────────
            5 -> {
                // The clicked view's tag must hold the PopupDialog. It is dismissed before the
                // activity finishes.
                val write = target as ActivityCriticismWrite
                (v.tag as PopupDialog).dismiss()
                write.finish()
            }
            // ── ActivityBookDetailPurchase ───────────────────────────────────
            6 -> {
                (target as ActivityBookDetailPurchase).showQuickPurchase()
            }
            // ── BookDetailModel ──────────────────────────────────────────────
            7 -> {
                ((target as ObjectRef<*>).element as DialogAlert?)?.dismiss() // a BookDetailModel dialog's close button
            }
            // ── ReaderLeftMenu ───────────────────────────────────────────────
            8 -> {
                // Opening the book intro sheet is delegated to ReaderLeftMenu, which receives both
                // the menu and the clicked view.
                ReaderLeftMenu.openBookIntroSheet(target as ReaderLeftMenu, v)
            }
            // ── WebtoonReaderTopMenu ─────────────────────────────────────────
            9 -> {
                // Settings handling is delegated to WebtoonReaderTopMenu with the clicked view.
                WebtoonReaderTopMenu.onSettingsClick(target as WebtoonReaderTopMenu, v)
            }
            // ── ActivityEbookOfflineSearch ───────────────────────────────────
            10 -> {
                (target as ActivityEbookOfflineSearch).beginSearch()
            }
            // ── BookDetailNoticeFragment: full-screen carousel ───────────────
            11 -> {
                val fragment = target as BookDetailNoticeFragment
                // The carousel is built from the fragment's stringList with the fixed tag
                // "CAROUSEL" and a starting value of 0.
                val dialog: Dialog = CarouselDialog(
                    fragment.requireContext(),
                    fragment.stringList,
                    "",
                    "CAROUSEL",
                    0
                )
                dialog.show()
                // The !! throws if the shown dialog has no window.
                val window: Window = dialog.window!!
                // The carousel fills the screen; window is required non-null here.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // A transparent background keeps any default dialog colour from showing around the
                // full-screen carousel.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // ── ItemSubscribeFragment: change payment method ─────────────────
            12 -> {
                val fragment = target as ItemSubscribeFragment
                val context: Context = fragment.requireContext()
                // Both branches send the user token and the change-payment path. The dev-server
                // branch also adds the api and port values stored in preferences.
                val params: Array<Credentials> = if (AppUtils.isDevServer) {
                    arrayOf(
                        Credentials("app_t", PrefsHelper.getString(context, "str_user_token")),
                        Credentials(
                            "path",
                            "itemshop/ticket/change-payment?app_ver=\$app_ver&device=AOS&return_uri=examplelink://itemshop?webview_close=true&cancel_uri=examplelink://itemshop?webview_close=true"
                                .replace("\$app_ver", AppUtils.getAppVersionName(context))
                        ),
                        Credentials("api", PrefsHelper.getString(context, "auth_param_api")),
                        Credentials("port", PrefsHelper.getString(context, "auth_param_port"))
                    )
                } else {
                    // The path template's literal "$app_ver" is replaced with the version name, so
                    // version 3.1.0 gives "app_ver=3.1.0".
                    arrayOf(
                        Credentials("app_t", PrefsHelper.getString(context, "str_user_token")),
                        Credentials(
                            "path",
                            "itemshop/ticket/change-payment?app_ver=\$app_ver&device=AOS&return_uri=examplelink://itemshop?webview_close=true&cancel_uri=examplelink://itemshop?webview_close=true"
                                .replace("\$app_ver", AppUtils.getAppVersionName(context))
                        )
                    )
                }
                // AppUtils.replaceQueryParams combines the params with the base URL read from
                // ServerConfig under "auth_belnovex_site_secession".
                val url = AppUtils.replaceQueryParams(
                    ServerConfig.getString("auth_belnovex_site_secession"),
                    params
                )
                // ActivityWebView receives the finished URL and the title meaning "item
                // management" as extras.
                val intent = Intent(context, ActivityWebView::class.java).apply {
                    putExtra("title", "아이템 관리")
                    putExtra("url", url)
                }
                context.startActivity(intent)
                // Both analytics calls run after the web view has been started.
                AppUtils.logSideMenuClick("KCP 정기결제 결제 수단 변경")
                AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-itemshopTicketAUTH-App-pay")
            }
            // ── TicketItemShopFragment: close and go home ────────────────────
            13 -> {
                val fragment = target as TicketItemShopFragment
                // Result code 100 is set before finish so that it reaches the calling activity.
                // Both safe calls do nothing if the fragment is detached.
                fragment.activity?.setResult(100)
                fragment.activity?.finish()
                // The home link opens even when the fragment has no activity.
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                    BelnovexRegisterPageMoveByJoaralink.LinkType.HOME
                )
            }
            // ── RecentKeywordFragment ────────────────────────────────────────
            14 -> {
                (target as RecentKeywordFragment).deleteAllListener.onClick(v)
            }
            // ── SearchBookView ───────────────────────────────────────────────
            15 -> {
                // Cover handling is delegated to SearchBookView with the clicked view.
                SearchBookView.onCoverClick(target as SearchBookView, v)
            }
            // ── ActivityEventDetail ──────────────────────────────────────────
            16 -> {
                // Same as ActivityEventDetail's intent-error dialog button.
                (v.tag as PopupDialog).dismiss()
                (target as ActivityEventDetail).finish()
            }
            // ── ActivitySettingV2 (오프라인 진입) ─────────────────────────────
            else -> {
                // Any action outside 0 to 16 lands here, so its target must be an
                // ActivitySettingV2.
                val settings = target as ActivitySettingV2
                // The offline flag is saved before the activity finishes, so HybridActivity can
                // find it on launch.
                PrefsHelper.putBoolean(settings.activity, "offline_mod", true)
                settings.finish()
                // The toast announces entry into offline mode.
                BelnovexToast.showToast(settings.activity, "오프라인 모드로 진입합니다.", null)
                val intent = Intent(settings.activity, HybridActivity::class.java)
                // CLEAR_TOP clears the activities above any HybridActivity already in the task.
                // NEW_TASK lets the start proceed under task rules.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                settings.activity.startActivity(intent)
            }
        }
    }
}
