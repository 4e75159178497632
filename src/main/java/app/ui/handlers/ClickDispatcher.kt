/*
 * Serves as one click listener for many screens. The constructor's index picks a branch, and the
 * target is cast to the type that branch expects, so a target of any other type throws
 * ClassCastException on click. Indices 0 to 14 have their own branches, and any other value falls
 * through to sending an event-detail comment. Several branches read a CUDialog from a view's tag,
 * so the caller must store the dialog there before the click.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.loader.app.LoaderManager
import app.auth2.UserManager
import app.carousel.CarouselDialog
import app.fragments.ContentLoader
import app.booklist2.PasswordChangeFragment
import app.booklist2.TopMenuSearchFragment
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.dispatch.ActionHandler
import app.util.RequestCounter
import com.belnovex.mobile.ActivityBookCategory
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.bookdetail.BookDetailModel
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.bookdetail.DialogBuyChapter
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.cu.CUDialog
import com.belnovex.mobile.ddd.presentation.util.openExternalBrowser
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderBottomMenu
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.login.ActivityLogIn
import java.io.UnsupportedEncodingException
import app.util.StringHelpers

/**
 * index に応じて異なるクリック処理を実行
 */
class ClickDispatcher(val target: Any, val index: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val category = target as ActivityBookCategory
                // The token check decides whether the chosen category codes are saved to the
                // server or to local preferences.
                val loggedIn = UserManager.hasValidToken(category.activity)
                val selected: ArrayList<*>? = category.selectedCodes
                // The request id is the shared counter's number offset by 1000000 (the login check
                // uses 3000000). The activity is not finished in this branch;
                // BookCategorySaveCallback receives the outcome.
                if (loggedIn) {
                    // ログイン中はサーバーへ保存
                    category.activity.netManager.enqueue(
                        RequestCounter.INSTANCE.number + 1000000,
                        ApiRequests.setFavoriteCategory(
                            category.activity,
                            ActivityBookCategory.stringListToJsonStr(selected.toString())
                        ),
                        BookCategorySaveCallback(category),
                        true
                    )
                } else {
                    // 未ログイン時はローカルへ保存
                    PrefsHelper.putString(
                        category.activity,
                        "str_user_book_category",
                        ActivityBookCategory.stringListToJsonStr(selected.toString())
                    )
                    // The local save needs no reply, so the screen closes at once.
                    category.finish()
                }
            }
            1 -> {
                val criticism = target as ActivityCriticism
                // Opens login with no transition animation, then dismisses the CUDialog held in
                // the clicked view's tag.
                criticism.startActivity(Intent(criticism.activity, ActivityLogIn::class.java))
                criticism.activity.overridePendingTransition(0, 0)
                (v.tag as CUDialog).dismiss()
            }
            2 -> (target as ActivityBookDetail).goToLoginFromDialog(v)
            // The target is a Ref.ObjectRef wrapping a DialogAlert that may be null; a null
            // element makes the click do nothing.
            3 -> ((target as kotlin.jvm.internal.Ref.ObjectRef<*>).element as DialogAlert?)?.dismiss()
            4 -> (target as DialogBuyChapter).checkSortNo()
            5 -> (target as FragmentMainBookDetailList).openLoginFromDialogAction(v)
            6 -> ReaderBottomMenu.onViewClick(target as ReaderBottomMenu, v)
            7 -> {
                // An UnsupportedEncodingException from load is printed and swallowed, so a failed
                // load leaves the screen unchanged.
                val loader = target as ContentLoader
                try {
                    loader.load()
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
            8 -> {
                val fragment = target as PasswordChangeFragment
                val activity = fragment.activity
                // A detached fragment has no activity, and in that case the click is ignored.
                if (activity != null) {
                    val instance = LoaderManager.getInstance(fragment)
                    // The current password text is encoded before the member check. ActionHandler
                    // with index 4 on the fragment receives the result.
                    UserManager.requestMemberCheck(
                        activity,
                        instance,
                        StringHelpers.encodeForStorage(fragment.binding.etextInfoChangePasswordCurrent.text.toString()),
                        ActionHandler(fragment, 4)
                    )
                }
            }
            // Here the target is itself a view whose tag holds the dialog; the clicked view's tag
            // is not used.
            9 -> ((target as View).tag as CUDialog).dismiss()
            10 -> {
                val fragment = target as TopMenuSearchFragment
                try {
                    // 1ページ目から再読み込み
                    fragment.performSearch()
                } catch (e: UnsupportedEncodingException) {
                    // As with index 7, an encoding failure during the search is printed and
                    // swallowed.
                    e.printStackTrace()
                }
            }
            11 -> {
                val shop = target as ActivityItemShop
                // Closes with RESULT_OK only when canFinish allows it; otherwise the click has no
                // effect.
                if (shop.canFinish()) {
                    shop.setResult(Activity.RESULT_OK)
                    shop.finish()
                }
            }
            12 -> {
                val fragment = target as TicketItemShopFragment
                val context = fragment.context
                // Opening the privacy policy page needs a context, so a detached fragment ignores
                // the click.
                if (context != null) {
                    context.openExternalBrowser("https://www.novelhub.example/policy/privacy")
                }
            }
            13 -> (target as SearchResultFragment).showPicker()
            14 -> (target as CarouselDialog).dismiss()
            else -> (target as ActivityEventDetail).sendCommentWrite()
        }
    }
}
