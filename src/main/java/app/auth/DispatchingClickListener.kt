/*
 * Routes a view click to one handler, chosen by the action code fixed at construction, which casts
 * the stored target to the type that case expects and calls into it. Codes 0 to 17 each have their
 * own case, and any other value falls to the comment-adapter branch. The listener holds only the
 * immutable target and action pair, so each instance serves one kind of click. Several cases read
 * a PopupDialog from the clicked view's tag, so that view must carry its dialog as tag before the
 * click. Case 17 builds follow-up dialogs whose buttons get listeners with their own action codes.
 */
package app.auth

import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.adapter.FavoriteAdapter
import app.auth2.UserManager
import app.itemmanagement.listener.ItemSubscribeFragment
import app.popup.CommentPopupManager
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.reader.listeners.ActionClickListener
import app.common.IndexedClickListener
import app.reader.listeners.MultiTargetClickListener
import app.reader.listeners.NavigationClickListener
import app.ui.ClickActionListener
import app.ui.handlers.DialogDismissClickListener3
import app.ui.handlers.DismissDialogClickListener
import com.gallelio.ui.activity.ActivityEbookSearch
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.FolioWebView
import app.util.AppUtils
import com.belnovex.mobile.ActivityBookList
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityCriticismWrite
import com.belnovex.mobile.CriticismReportListener
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.bookdetail.BottomBookPurchase
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import com.belnovex.mobile.ddd.presentation.view.webnovel.JFReader
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderTopMenu
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.view.eventDetail.adapter.AdapterEventDetailComment
import com.belnovex.mobile.view.login.ActivityLogIn

/**
 * Shared click listener; [action] selects which handler runs on [target].
 */
class DispatchingClickListener(
    private val target: Any,
    private val action: Int
) : View.OnClickListener {

    /**
     * The clicked view supplies different things per case: its id in case 3, its tag dialog in
     * cases 5, 6 and the last branch, and it is handed on to the static handlers in cases 9 to 15.
     */
    override fun onClick(v: View) {
        // A code outside 0 to 17, including a negative one, reaches the last branch, so the target
        // must then be an AdapterEventDetailComment or the cast throws.
        when (action) {
            0 -> {
                // No app class declares checkAutoScroll; the target's method is called by name.
                target.javaClass.getMethod("checkAutoScroll").invoke(target)
            }
            1 -> {
                val activity = target as ActivityEbookSearch
                // The query is the search input's text as it stands at click time.
                activity.search(activity.searchInput.text.toString())
            }
            2 -> {
                val activity = target as FolioActivity
                Log.e("FolioActivity", "itemReview")
                // This reader has no review pane to swap in; the open menu is hidden.
                activity.toggleMenu()
            }
            3 -> {
                val webView = target as FolioWebView
                // The selection popup closes first; the view id is then inlined into the
                // JavaScript call, so an id of 2131 yields onTextSelectionItemClicked(2131).
                webView.dismissPopupWindow()
                webView.loadUrl("javascript:onTextSelectionItemClicked(" + v.getId() + ")")
            }
            4 -> {
                val controller = target as ActivityCriticismDetail
                // The token check on the controller's activity chooses between the report popup
                // anchored at the report button and a login prompt.
                if (UserManager.hasValidToken(controller.activity)) {
                    val anchor = controller.reportButton
                    CommentPopupManager.getInstance().show(anchor, CriticismReportListener(controller))
                } else {
                    val activity: AppCompatActivity = controller.activity
                    // The prompt's confirm button gets a MultiTargetClickListener on the same
                    // controller with code 4, and its other button gets
                    // DialogDismissClickListener3 with code 0.
                    DialogRegistry.INSTANCE.showConfirm(activity, "", activity.getResources().getString(R.string.login_notice_not_2),
                        MultiTargetClickListener(controller, 4),
                        DialogDismissClickListener3(0))
                }
            }
            5 -> {
                val fragment = target as ActivityCriticismWrite
                // The clicked button's tag must hold its PopupDialog, which is closed before the
                // login screen starts.
                val popup = v.getTag() as PopupDialog
                popup.dismiss()
                val intent = Intent(fragment.activity, ActivityLogIn::class.java)
                fragment.activity.startActivity(intent)
                // Passing zero for both animations launches the login screen with no transition.
                fragment.activity.overridePendingTransition(0, 0)
            }
            6 -> {
                val holder = target as FavoriteAdapter.TypeAViewHolder
                val intent = Intent()
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                // NEW_TASK is set because the start goes through the item view's context rather
                // than an explicit Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("app_package", holder.itemView.context.getPackageName())
                intent.putExtra("app_uid", holder.itemView.context.getApplicationInfo().uid)
                // The package is supplied both under the plain "app_package" key and under the
                // platform's APP_PACKAGE extra, alongside the uid.
                intent.putExtra("android.provider.extra.APP_PACKAGE", holder.itemView.context.getPackageName())
                holder.itemView.context.startActivity(intent)
                // The dialog is dismissed only after the settings screen has been started.
                val popup = v.getTag() as PopupDialog
                popup.dismiss()
            }
            7 -> {
                val controller = target as ActivityBookDetailPurchase
                controller.purchase()
            }
            8 -> {
                val controller = target as BottomBookPurchase
                controller.dismiss()
            }
            9 -> {
                val sheet = target as com.google.android.material.bottomsheet.BottomSheetDialog
                // Cases 9 to 15 delegate to static handlers on the target's own class, passing the
                // target and the clicked view in the order each handler declares.
                ReaderCommentListAdapter.onDismissSheetClick(sheet, v)
            }
            10 -> {
                val fragment = target as JFReader
                JFReader.onReaderViewClick(fragment, v)
            }
            11 -> {
                val menu = target as ReaderBottomMenu
                ReaderBottomMenu.openComments(menu, v)
            }
            12 -> {
                val controller = target as ReaderSettings
                ReaderSettings.onAutoScrollHideClick(v, controller)
            }
            13 -> {
                val component = target as WebtoonReaderBottomMenu
                WebtoonReaderBottomMenu.onPlusSpeedClick(component, v)
            }
            14 -> {
                val menu = target as WebtoonReaderSetting
                WebtoonReaderSetting.onCloseClick(v, menu)
            }
            15 -> {
                val component = target as WebtoonReaderTopMenu
                WebtoonReaderTopMenu.onMarathonClick(component, v)
            }
            16 -> {
                val activity = target as HybridActivity
                // The book list opens with its main tab list type set to "type_ebook".
                activity.startActivity(Intent(activity, ActivityBookList::class.java).apply {
                    putExtra("main_tab_list_type", "type_ebook")
                })
            }
            17 -> {
                val fragment = target as ItemSubscribeFragment
                // The status is read when the click happens; any value other than the three
                // matched below makes the click do nothing.
                val status: String = fragment.subscribeStatus
                when (status) {
                    "wait" -> {
                        // The first button goes to an IndexedClickListener with code 16, the
                        // second to DismissDialogClickListener with code 4.
                        DialogRegistry.INSTANCE.showTextConfirm(fragment.getContext(), "안내",
                            "이용 예정인 노블레스 구독을 취소하시겠어요? 정기구독 결제가 아직 시작되지 않은 상태이며, 구독이 바로 취소됩니다.",
                            "취소하기", IndexedClickListener(fragment, 16), "닫기", DismissDialogClickListener(4))
                    }
                    "cancel_wait" -> {
                        // Confirm routes to a NavigationClickListener with code 12, the other
                        // button to an ActionClickListener with code 4.
                        DialogRegistry.INSTANCE.showConfirm(fragment.getContext(), "안내",
                            "노블레스 정기구독 해지를 취소하고 다시 시작하시겠습니까?",
                            NavigationClickListener(fragment, 12), ActionClickListener(4))
                    }
                    "ing" -> {
                        // Choosing the reservation button calls a ClickActionListener with code
                        // 12, and the other button dismisses with code 4.
                        DialogRegistry.INSTANCE.showTextConfirm(fragment.getContext(), "안내",
                            "지금 해지하더라도 기간 만료 전까지 계속 이용할 수 있습니다. 이용 기간이 끝나면 자동으로 해지됩니다.",
                            "해지 예약", ClickActionListener(fragment, 12), "취소",
                            DismissDialogClickListener(4))
                    }
                }
            }
            else -> {
                val adapter = target as AdapterEventDetailComment
                // The login prompt's confirm button: its dialog, in the view tag, is dismissed and
                // the login screen opens from the dialog's host.
                val popup = v.getTag() as PopupDialog
                popup.dismiss()
                popup.hostContext.startActivity(Intent(popup.hostContext, ActivityLogIn::class.java))
                // The dialog's host context must be an Activity, since it is cast to one for the
                // slide animation.
                AppUtils.overrideLeftSlideAnimation(popup.hostContext as android.app.Activity)
            }
        }
    }
}
