/*
 * Routes clicks from many screens through one View.OnClickListener: the constructor's kind integer
 * picks a branch, and that branch casts the stored target to the one type it expects. Branches
 * close dialogs or screens, launch activities such as login, support, web view and system
 * settings, send coupon-support and comment requests through the target's netManager, and start
 * social-login flows. They read values saved by PrefsHelper and ServerConfig and take request ids
 * from the shared RequestCounter. Callers must pair each kind with a matching target, and the
 * dialog branches need the clicked view's tag to hold that dialog.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.loader.app.LoaderManager

import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.ActivityBookSupportV2
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ActivityCriticismDetail
import com.belnovex.mobile.ActivityInquiry
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderBottomMenu
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.ebook.ActivityEbookOfflineSearch
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.storytelling.view.StoryPopupView
import com.belnovex.mobile.view.contentboard.ActivityPostDetail
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.viewer.ActivityViewerV2
import com.nhn.android.naverlogin.OAuthLogin

import app.adapter.CommentAdapter
import app.adapter.DialogClickListener
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.booklist2.CouponFragment
import app.booklist2.ResultCallback
import app.itemshop.ItemShopVoucherFragment
import app.kakao.KakaoUserApiHolder
import app.settings.TmpFunctionMapper
import app.login.ui.LoginFragment
import app.settings.TmpFunctionConsumer
import app.model.Credentials
import app.net.HttpRequest
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.listeners.ClickDispatcher as ConfirmClickListener
import app.reader.listeners.NavigationClickListener
import app.reader.listeners.ActionClickListener
import app.ui.EbookPurchaseSheet
import app.ui.handlers.CouponSendCallback2
import app.ui.handlers.DismissDialogClickListener
import app.ui.handlers.NullResultAction
import app.ui.handlers.ProfileManagementActivity
import app.ui.handlers.TutorialGuideFragment
import app.util.AppUtils
import app.util.RequestCounter

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.UUID

/**
 * Shared [View.OnClickListener]: [kind] selects which handler runs for
 * the owning [target] (an Activity, Fragment, view or dialog).
 */
class ClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    /**
     * The view is used only for its tag (kinds 4, 8 and the fallback), its id (kind 19), or is
     * passed on to the static handlers in kinds 10 and 11.
     */
    override fun onClick(view: View) {
        val cfg = ServerConfig.INSTANCE
        // The counter and logger are fetched once per click and shared by the branches that need
        // them: 3 and 13 log, and 13 and 18 build request ids.
        val counter = RequestCounter.INSTANCE
        val logger = AnalyticsLogger.INSTANCE
        // Each branch starts with an unchecked cast of target, so a kind paired with the wrong
        // target type throws ClassCastException. Any kind outside 0–19 reaches the
        // ActivityViewerV2 fallback.
        when (kind) {
            0 -> {
                val t = target as android.app.Dialog
                // Dialog.cancel runs any registered cancel listener before dismissing, unlike a
                // plain dismiss.
                t.cancel()
            }
            1 -> {
                val t = target as FolioActivity
                t.finish()
            }
            2 -> {
                val t = target as EbookPurchaseSheet
                // The sheet's listener is told about the cancel before the sheet is dismissed.
                t.listener.onCancel()
                t.dismiss()
            }
            3 -> {
                val t = target as ActivityBookSupporterList
                val bundle5 = Bundle()
                bundle5.putString("action", "joa-support-click-support-on-list")
                // The analytics event is logged before the checks below, so every click is
                // recorded whether or not the user is logged in or has coupons.
                logger.logEvent(t, "support_coupon", bundle5)
                val coupon = PrefsHelper.getString(t, "int_user_support_coupon")
                // The token check comes first, so a logged-out user gets the login notice even
                // when a coupon count is stored.
                if (!UserManager.hasValidToken(t)) {
                    DialogRegistry.INSTANCE.showConfirm(t, "",
                        t.resources.getString(R.string.login_notice_not_2),
                        ConfirmClickListener(t, 6),
                        DismissDialogClickListener(0))
                } else if (coupon == "0") {
                    var string1 = t.resources.getString(R.string.dialog_default_title)
                    var string2 = t.resources.getString(R.string.itemshop_notice_empty_coupon)
                    DialogRegistry.INSTANCE.showConfirm(t, string1, string2,
                        NavigationClickListener(t, 4),
                        ActionClickListener(1))
                } else {
                    val intent = Intent(t, ActivityBookSupportV2::class.java)
                    intent.putExtra("book_code", t.bookCode)
                    // The result comes back to ActivityBookSupporterList through onActivityResult
                    // with request code 1001. The zero transition arguments below turn off the
                    // switch animation.
                    t.startActivityForResult(intent, 1001)
                    t.overridePendingTransition(0, 0)
                }
            }
            4 -> {
                val t = target as ActivityCriticismDetail
                (view.tag as PopupDialog).dismiss()
                val intent = Intent(t.activity, ActivityLogIn::class.java)
                t.startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(t.activity)
            }
            5 -> {
                val t = target as ActivityInquiry
                val intent2 = Intent()
                // This system settings action plus a package: URI opens the app-details page for
                // this app, e.g. package:<packageName>.
                intent2.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val packageName = AppUtils.getPackageNameOrDefault(t.activity)
                val uri = Uri.fromParts("package", packageName, null)
                intent2.data = uri
                t.startActivity(intent2)
            }
            6 -> {
                val t = target as ProfileManagementActivity
                t.imageUploader.dismiss()
            }
            7 -> {
                val t = target as TutorialGuideFragment
                // The fragment removes itself from its parent's manager before the FAQ link opens.
                t.parentFragmentManager.beginTransaction().remove(t).commit()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.FAQ)
            }
            8 -> {
                val t = target as CommentAdapter.CommentViewHolder
                (view.tag as PopupDialog).dismiss()
                val ctx11 = (t.bindingAdapter as CommentAdapter).context
                val intent5 = Intent(ctx11, ActivityLogIn::class.java)
                val ctx12 = (t.bindingAdapter as CommentAdapter).context
                ctx12.startActivity(intent5)
                // The adapter's context must be an Activity, because the slide animation call
                // needs that cast.
                AppUtils.overrideLeftSlideAnimation(ctx12 as Activity)
            }
            9 -> {
                val t = target as FragmentMainBookDetailList
                t.setViewData()
            }
            10 -> {
                val t = target as WebtoonReaderBottomMenu
                // The static handler receives both the menu and the clicked view.
                WebtoonReaderBottomMenu.onAutoScrollToggleClick(t, view)
            }
            11 -> {
                val t = target as ActivityEbookOffline
                ActivityEbookOffline.onOfflineModeButtonClick(t, view)
            }
            12 -> {
                val t = target as ActivityEbookOfflineSearch
                t.onBackPressed()
            }
            13 -> {
                val t = target as CouponFragment
                // Commas are stripped before parsing, so typed "1,500" becomes 1500.
                val strEdit = t.couponInput.text.toString()
                val strFormat = strEdit.replace(",", "")
                var str9 = PrefsHelper.getString(t.activity, "int_user_support_coupon")
                // A stored owned count that isEmpty2 rejects is treated as "0".
                if (AppUtils.isEmpty2(str9)) str9 = "0"
                var str10 = if (AppUtils.isEmpty2(strFormat)) "0" else strFormat
                val owned = str9.toInt()
                // Example: typed "1,500" against a stored "2000" gives 1500 > 2000, which is
                // false, so the request proceeds. Typed "2,500" instead shows the not-owned toast.
                // Both strings must parse as Int.
                if (str10.toInt() > owned) {
                    BelnovexToast.showToast(t.context, t.context!!.getString(R.string.booksupport_coupon_error_no_own), null)
                } else if (t.activity is ActivityBookSupportV2) {
                    val context = t.activity as ActivityBookSupportV2
                    if (AppUtils.isEmpty2(strFormat)) {
                        val alertText = context.resources.getString(R.string.booksupport_coupon_error_no_param)
                        BelnovexAlertDialog.showDialog(
                            context.activity, false, null, "",
                            alertText, "", "", "", "", "", "",
                            null, null, null, null, null,
                            NullResultAction() as () -> Unit, null)
                    } else {
                        val activity5 = context.activity
                        LoaderManager.getInstance(context)
                        val url = context.bookCode
                        val couponCount = str10.toInt()
                        val url2 = ApiRequests.supportBook(activity5, couponCount, url)
                        // The request id is the counter's current number plus 4000000, e.g. 12
                        // gives 4000012. The same offset is used for the comment request in kind
                        // 18.
                        val callback = counter.number + 4000000
                        // CouponSendCallback2 receives the activity and the coupon count that was
                        // sent.
                        val listener = CouponSendCallback2(context, activity5, couponCount)
                        context.netManager.enqueue(callback, url2, listener, true)
                    }
                    // The submit click is logged only for an ActivityBookSupportV2 host and only
                    // after the ownership check passes, whether or not the request was sent.
                    logger.logButtonClick(t.activity, "joa-bookcoupon-supportSubmit")
                }
            }
            14 -> {
                val t = target as TicketItemShopFragment
                // The purchase dialog opens only when a mana price has been loaded. The literal
                // "마나" is passed as showPurchaseDialog's argument.
                if (t.manaPrice.isNotEmpty()) {
                    t.showPurchaseDialog("마나")
                }
            }
            15 -> {
                val t = target as ItemShopVoucherFragment
                val errorText15 = "인앱 결제 지원 혹은 구글 로그인에 문제가 발생하였습니다. 잠시후 다시 시도해 주시길 바랍니다."
                // Every click shows the same fixed Korean error text with no title and NoOpAction
                // as the completion action, whatever state the fragment is in.
                BelnovexAlertDialog.showDialog(
                    t.activity, false, null, "",
                    errorText15, "", "", "", "", "", "",
                    null, null, null, null, null,
                    app.block.NoOpAction, null)
            }
            16 -> {
                val t = target as SearchResultFragment
                t.requestData()
            }
            17 -> {
                val t = target as StoryPopupView
                // The popup is hidden first, and then the do-not-display flag is saved under
                // bool_story_popup_no_display.
                t.setVisibility(View.GONE)
                PrefsHelper.putBoolean(t.context, "bool_story_popup_no_display", true)
            }
            18 -> {
                val t = target as ActivityPostDetail
                val comment = t.commentInput.text.toString()
                // A comment that isEmpty2 rejects gets the blank-comment dialog and no request is
                // sent.
                if (AppUtils.isEmpty2(comment)) {
                    DialogRegistry.INSTANCE.showTagged(t.activity, "",
                        t.resources.getString(R.string.comment_write_box_blank),
                        DialogClickListener(3))
                } else {
                    val postId = t.postId
                    val comment2 = t.commentInput.text.toString()
                    val method = HttpRequest()
                    method.method = "POST"
                    // The endpoint is the api_host string joined directly to the api_post_comment
                    // path from ServerConfig.
                    method.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_post_comment"))
                    method.addAllParams(ApiRequests.buildCommonPairs(t))
                    // The token param is added only for a user with a valid token, so the common
                    // pairs above are sent either way.
                    if (UserManager.hasValidToken(t)) {
                        method.addParam("token", PrefsHelper.getString(t, "str_user_token"))
                    }
                    method.addParam("post_id", postId)
                    method.addParam("comment", comment2)
                    val callback = counter.number + 4000000
                    // ResultCallback kind 2 receives the response on the post-detail activity.
                    val cb = ResultCallback(t, 2)
                    t.netManager.enqueue(callback, method, cb, true)
                }
            }
            19 -> {
                val t = target as LoginFragment
                val id = view.id
                // Only the listed view ids act, and a click on any other view in the login
                // fragment does nothing.
                when (id) {
                    R.id.tview_easy_signup_apple -> {
                        val pairs = arrayOfNulls<Credentials>(6)
                        pairs[0] = Credentials("client_id", ServerConfig.getString("social_sign_apple_client_id"))
                        pairs[1] = Credentials("redirect_uri", ServerConfig.getString("social_sign_apple_redirect_uri"))
                        pairs[2] = Credentials("response_type", ServerConfig.getString("social_sign_apple_response_type"))
                        val prefix = ServerConfig.getString("social_sign_apple_state_prefix")
                        val uuidStr = UUID.randomUUID().toString()
                        // The state is the configured prefix plus the first 8 characters of a
                        // random UUID, e.g. "3f2a9c1e-…" gives prefix + "3f2a9c1e".
                        val shortState = uuidStr.substring(0, 8)
                        pairs[3] = Credentials("state", prefix + shortState)
                        pairs[4] = Credentials("scope", "")
                        pairs[5] = Credentials("response_mode", "fragment")
                        val rawUrl = ServerConfig.getString("social_sign_apple_site")
                        // requireNoNulls holds because all six slots were filled above. The URL is
                        // then URL-decoded as UTF-8 before it goes to the web view.
                        val joined = AppUtils.replaceQueryParams(rawUrl, pairs.requireNoNulls())
                        val finalUrl = URLDecoder.decode(joined, "UTF-8")
                        val ctx15 = t.activity
                        if (ctx15 != null) {
                            val intent7 = Intent(ctx15, ActivityWebView::class.java)
                            intent7.putExtra("title", "애플 로그인")
                            intent7.putExtra("url", finalUrl)
                            // The web view receives the caller's simple class name under
                            // "activity" along with the title and URL.
                            intent7.putExtra("activity", ctx15.javaClass.simpleName)
                            ctx15.startActivity(intent7)
                            t.activity!!.overridePendingTransition(0, 0)
                        }
                    }
                    R.id.tview_easy_signup_kakao -> {
                        val ctx14 = t.context
                        if (ctx14 != null) {
                            // Reading the instance forces its lazy initialization.
                            val instance = KakaoUserApiHolder.instance
                            val flag = KakaoUserApiHolder.isLoggedInOnKakaoTalk(ctx14)
                            // A null login flag is turned into a NullPointerException before the
                            // Rx chain is built.
                            val singles = flag ?: throw NullPointerException("item is null")
                            val observable = io.reactivex.Single.just(singles)
                            val mapper = TmpFunctionMapper(LoginFragment.AvailabilityCallback(ctx14) as (Any?) -> Any?)
                            // The flag goes through AvailabilityCallback via flatMap, and results
                            // are delivered on the Android main thread.
                            val oblFuture = observable.flatMap(mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            val cb2 = LoginFragment.KakaoTokenCallback(t)
                            // KakaoTokenCallback handles success and LoginErrorLogger handles
                            // errors, each wrapped as a TmpFunctionConsumer.
                            val c1 = io.reactivex.internal.observers.ConsumerSingleObserver(TmpFunctionConsumer(cb2 as (Any?) -> Any?), TmpFunctionConsumer(LoginFragment.LoginErrorLogger as (Any?) -> Any?))
                            oblFuture.subscribe(c1)
                            val compositeDisposable = t.disposables
                            // Adding the observer to the fragment's CompositeDisposable lets the
                            // subscription be disposed together with the fragment's others.
                            compositeDisposable.add(c1)
                        }
                    }
                    R.id.tview_easy_signup_naver -> {
                        val instance2 = OAuthLogin.getInstance()
                        // The OAuthLogin instance is kept on the fragment before the login
                        // activity starts, and the null check reads it back from there.
                        t.naverLogin = instance2
                        val cb3 = LoginFragment.NaverLoginHandler(t)
                        val nlogin = t.naverLogin
                        if (nlogin != null) {
                            nlogin.startOauthLoginActivity(t.activity, cb3)
                        }
                    }
                    R.id.tview_login_commit -> t.submitLogin()
                    R.id.tview_login_find_id -> {
                        val context3 = t.activity
                        val params13 = arrayOf(
                            Credentials("device", "AOS"),
                            Credentials("return_uri", "joaralink://signup?webview_close=true"),
                            Credentials("cancel_uri", "joaralink://signup?webview_close=true"))
                        val findIdUrl = ServerConfig.getString("auth_belnovex_site_find_id")
                        val url2 = AppUtils.replaceQueryParams(findIdUrl, params13)
                        val intent9 = Intent(context3, ActivityWebView::class.java)
                        intent9.putExtra("title", context3!!.resources.getString(R.string.belnovex_title_find_id))
                        intent9.putExtra("url", url2)
                        intent9.putExtra("after_link", "joaralink://login")
                        context3.startActivity(intent9)
                        context3.overridePendingTransition(0, 0)
                    }
                    R.id.tview_login_find_password -> {
                        val context4 = t.activity
                        val params12 = arrayOf(
                            Credentials("device", "AOS"),
                            Credentials("return_uri", "joaralink://signup?webview_close=true"),
                            Credentials("cancel_uri", "joaralink://signup?webview_close=true"))
                        val findPwUrl = ServerConfig.getString("auth_belnovex_site_find_pw")
                        val url3 = AppUtils.replaceQueryParams(findPwUrl, params12)
                        val intent10 = Intent(context4, ActivityWebView::class.java)
                        intent10.putExtra("title", context4!!.resources.getString(R.string.belnovex_title_find_pw))
                        intent10.putExtra("url", url3)
                        intent10.putExtra("after_link", "joaralink://login")
                        context4.startActivity(intent10)
                        context4.overridePendingTransition(0, 0)
                    }
                    R.id.tview_signup -> {
                        try {
                            UserManager.openSignupWebView(t.activity!!, null)
                        } catch (e: UnsupportedEncodingException) {
                            // The failure is logged with one entry of the current thread's stack
                            // trace as its location label.
                            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                        }
                    }
                }
            }
            else -> {
                val t = target as ActivityViewerV2
                (view.tag as DialogAlert).dismiss()
                t.hideLeftMenu()
                t.resetViewerState()
                val ch = t.chapter
                val nextCid = ch.nextCid
                // The next chapter id is recorded as errorCid before loading starts.
                t.errorCid = nextCid
                // sortNo is set one below the current chapter's value, e.g. 5 becomes 4, and then
                // loadChapter is called with nextCid and true.
                t.sortNo = ch.sortNo - 1
                t.loadChapter(nextCid, true)
            }
        }
    }
}
