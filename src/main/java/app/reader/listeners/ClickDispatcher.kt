/*
 * Routes one View click to a fixed action chosen by `kind`, run against `target` after casting it
 * to the class that kind expects. Several kinds also dismiss a PopupDialog read from the clicked
 * view's tag, so that tag must be set for them. Most kinds call one or two methods on the target
 * or clear a text field. Any kind not matched, meaning 20 and above or negative, takes the social
 * account branch. That branch maps the tapped button id to an account type and either starts the
 * provider's login flow or unlinks it, and the login callbacks receive a shared holder for the
 * chosen type.
 */
package app.reader.listeners

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.gallelio.ui.activity.ActivityEbookSearch
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.FolioWebView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ActivityInquiry
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.BookDetailDialogModel
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitSnsAuth
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.view.setting.ActivitySocialAccount
import com.belnovex.mobile.view.setting.model.SocialLinkageRequest
import com.nhn.android.naverlogin.OAuthLogin
import app.adapter.RentCouponAdapter
import app.analytics.AnalyticsLogger
import app.billing.session.SocialSignInHelper
import app.booklist2.CertificationReturnAction
import app.booklist2.CouponFragment
import app.itemmanagement.listener.ItemSubscribeFragment
import app.kakao.KakaoUserApiHolder
import app.model.Credentials
import app.popup.DialogRegistry
import app.reader.PrefKeys
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.animation.RecordFragment
import app.settings.ResultListenerC
import app.settings.ResultListenerD
import app.settings.SocialAccountLambdaC
import app.settings.TmpFunctionConsumer
import app.settings.TmpFunctionMapper
import app.ui.DismissOnClick
import app.ui.EbookPurchaseSheet
import app.ui.EbookSettingsDialog
import app.ui.MemoBottomDialog
import app.ui.binding.ContentLayoutBinding
import app.ui.binding.ItemShopBinding
import app.ui.binding.PasswordChangeBinding
import app.ui.handlers.DialogDismissClickListener3
import app.util.AppUtils
import java.net.URLDecoder
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * A listener is built for one kind and one target. If the target is not an instance of the class
 * its branch casts to, the click throws ClassCastException rather than being ignored.
 */
class ClickDispatcher(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as FolioActivity
                // The reader's search opener sends the chapter files and waits for request code
                // 101.
                self.openSearch()
            }

            1 -> {
                val self = target as RecordFragment
                self.dismiss()
            }

            2 -> {
                // The sheet's listener hears about the cancel before the sheet is dismissed, so
                // the listener still runs while the sheet is attached.
                val self = target as EbookPurchaseSheet
                self.listener.onCancel()
                self.dismiss()
            }

            3 -> {
                val self = target as EbookSettingsDialog
                self.updateWhiteSpace(1)
            }

            4 -> {
                val self = target as MemoBottomDialog
                // A null handler makes the click do nothing. Otherwise the runnable is posted and
                // runs later on the handler's thread, not inside this click.
                val h = self.handler
                if (h != null) {
                    h.post(androidx.room.RoomDispatchRunnable(self, 4))
                }
            }

            5 -> {
                val self = target as FolioWebView
                // A new platform AlertDialog is built on every click, with a fixed message and one
                // positive button whose listener is DismissOnClick.
                val builder = android.app.AlertDialog.Builder(self.getContext())
                builder.setMessage("준비중입니다.")
                builder.setPositiveButton("확인", DismissOnClick())
                builder.show()
            }

            6 -> {
                val self = target as ActivityBookSupporterList
                (v.getTag() as app.popup.PopupDialog).dismiss()
                // The tag's popup is dismissed first, then login opens, and the left-slide
                // animation is applied after startActivity returns.
                val intent = Intent(self, ActivityLogIn::class.java)
                self.startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(self)
            }

            7 -> {
                val self = target as ActivityInquiry
                self.dialog.dismiss()
                // The permission result comes back to the activity's permission callback with
                // request code 45642, so the code handling that callback must check for the same
                // number. The inquiry dialog is already dismissed when the system prompt appears.
                ActivityCompat.requestPermissions(
                    self.activity,
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ),
                    45642
                )
            }

            8 -> {
                val self = target as RentCouponAdapter.RentCouponViewHolder
                val view = v.getTag() as app.popup.PopupDialog
                view.dismiss()
                // The holder's itemView supplies the context for both the intent and the launch.
                // The animation helper casts that context to Activity, so the view must belong to
                // an Activity context.
                val holderAdapter = self.itemView
                val loginIntent = Intent(
                    holderAdapter.context,
                    ActivityLogIn::class.java
                )
                val loginCtx = holderAdapter.context
                loginCtx.startActivity(loginIntent)
                AppUtils.overrideLeftSlideAnimation(loginCtx as Activity)
            }

            // If the holder's element is null, the safe call skips the dismiss and the click does
            // nothing.
            9 -> ((target as Ref.ObjectRef<*>).element as DialogAlert?)?.dismiss() // BookDetailDialogModel's cancel button

            10 -> ReaderSettings.onUiModeDarkClick(v, target as ReaderSettings)

            11 -> WebtoonReaderSetting.onDefaultTouchClick(v, target as WebtoonReaderSetting)

            // Unlike kinds 10 and 11, this static handler takes the target first and the view
            // second.
            12 -> ActivityEbookOffline.onSortButtonClick(target as ActivityEbookOffline, v)

            13 -> {
                val self = target as ContentLayoutBinding
                self.newEmail.setText("")
            }

            14 -> {
                val self = target as PasswordChangeBinding
                self.etextInfoChangePasswordConfirm.setText("")
            }

            15 -> {
                val self = target as CouponFragment
                // Kotlin's ignoreCase equals on a nullable String treats null as not equal. So a
                // missing flag, or any value other than Y or y, takes the verification path.
                val isMemverifyVal = PrefsHelper.getString(
                    self.getContext(), "str_user_is_member_verify"
                )
                val analytics = AnalyticsLogger.INSTANCE
                val ctx = self.getContext()
                val extras = Bundle()
                extras.putString("action", "joa-support-click-buy-more")
                // The event is logged before the verification check, so every click is counted
                // whichever path follows.
                analytics.logEvent(ctx, "support_coupon", extras)
                if (!isMemverifyVal.equals("Y", ignoreCase = true)) {
                    // Unverified users get the verification dialog. Its last argument runs a
                    // CertificationReturnAction for this fragment when the dialog calls it back.
                    BelnovexAlertDialog.verifyDialog(
                        self.getContext(), null, null, null,
                        { CertificationReturnAction(self).invoke() }
                    )
                } else {
                    val actForSupport = self.getActivity()
                    val supportIntent = Intent(actForSupport, ActivityItemShop::class.java)
                    supportIntent.putExtra("type", ActivityItemShop.ItemShopType.Support)
                    // getActivity()!! throws if the fragment is detached at click time. The intent
                    // is built from the same, possibly null, activity.
                    self.getActivity()!!.startActivity(supportIntent)
                }
            }

            16 -> {
                val self = target as ItemSubscribeFragment
                (v.getTag() as app.popup.PopupDialog).dismiss()
                // Loading is turned off, then requestPayment runs with "N". The notice dialog is
                // shown as soon as that call returns. DialogDismissClickListener3 is its click
                // listener.
                self.showLoading(false)
                self.requestPayment("N")
                DialogRegistry.INSTANCE.showTagged(
                    self.getContext(),
                    "안내",
                    "노블레스 정기구독이 취소되었습니다.",
                    DialogDismissClickListener3(3)
                )
            }

            17 -> {
                val self = target as TicketItemShopFragment
                // An empty ticketPrice makes the click a no-op, so no purchase starts before a
                // price is known.
                if (self.ticketPrice.length > 0) {
                    self.purchaseTicket("딱지")
                }
            }

            18 -> {
                val self = target as ItemShopBinding
                // The pop layout is shown and the wrapper becomes clickable, so it consumes
                // touches that reach it. Blocking descendant focus keeps its children from taking
                // focus. Nothing here undoes these settings.
                self.llayoutPop.setVisibility(View.VISIBLE)
                val rootView = self.llayoutWrap
                rootView.setClickable(true)
                rootView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            }

            19 -> (target as SearchResultFragment).showPicker()

            // Links or unlinks the social account whose button was tapped
            else -> {
                val self = target as ActivitySocialAccount
                // A Ref is used because KakaoResult and NaverResult receive this same holder
                // object and read the chosen type from it when their login finishes.
                val selected = Ref.ObjectRef<ActivitySocialAccount.SocialAccountType?>()
                // An id outside the five account buttons gives null, so nothing is linked or
                // unlinked.
                val account = when (v.id) {
                    R.id.button_apple_account_connection_click ->
                        ActivitySocialAccount.SocialAccountType.APPlE
                    R.id.button_facebook_account_connection_click ->
                        ActivitySocialAccount.SocialAccountType.FACEBOOK
                    R.id.button_google_account_connection_click ->
                        ActivitySocialAccount.SocialAccountType.GOOGLE
                    R.id.button_kakao_account_connection_click ->
                        ActivitySocialAccount.SocialAccountType.KAKAO
                    R.id.button_naver_account_connection_click ->
                        ActivitySocialAccount.SocialAccountType.NAVER
                    else -> null
                }
                selected.element = account
                if (account != null) {
                    // The current connection state picks the action: an unconnected account starts
                    // that provider's login, and a connected one is unlinked.
                    val connected = account.isConnected
                    if (!connected) {
                        // The branches switch on the enum ordinal, so reordering the
                        // SocialAccountType constants changes which flow each button runs.
                        when (account.ordinal) {
                            0 -> {
                                val loginContext = self.context
                                // A null answer is turned into a NullPointerException with its own
                                // message before Single.just sees it.
                                val loggedIn = KakaoUserApiHolder.isLoggedInOnKakaoTalk(loginContext)
                                if (loggedIn == null) {
                                    throw NullPointerException("item is null")
                                }
                                val _result = io.reactivex.Single.just(loggedIn)
                                val kakaoSignInHelper = ActivitySocialAccount.SocialSignInHelper(
                                    loginContext
                                )
                                val _map = TmpFunctionMapper(kakaoSignInHelper)
                                // The boolean is flat-mapped through the sign-in helper into the
                                // Kakao login Single. observeOn makes the success and error
                                // consumers run on the main thread.
                                val single = _result.flatMap(_map).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                val onSuccess = TmpFunctionConsumer(
                                    ActivitySocialAccount.KakaoResult(
                                        self,
                                        selected
                                    )
                                )
                                val onError = TmpFunctionConsumer(ActivitySocialAccount.KakaoError)
                                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(onSuccess, onError)
                                single.subscribe(observer)
                                // The observer is added to the activity's disposables, so
                                // disposing that container cancels a login still in flight.
                                self.disposables.add(observer)
                            }

                            1 -> {
                                // A fresh OAuthLogin instance is stored on the activity and read
                                // back. The null check covers getInstance returning null.
                                self.naverLogin = OAuthLogin.getInstance()
                                val mOAuthLoginHandler = ActivitySocialAccount.NaverResult(
                                    self,
                                    selected
                                )
                                val naverLogin = self.naverLogin
                                if (naverLogin != null) {
                                    val loginIntent2 = self.context
                                    // Any stored Naver token is deleted before login starts, so
                                    // the user always goes through a new OAuth login rather than
                                    // reusing a previous session.
                                    naverLogin.logoutAndDeleteToken(loginIntent2)
                                    naverLogin.startOauthLoginActivity(
                                        self.context,
                                        mOAuthLoginHandler
                                    )
                                }
                            }

                            2 -> {
                                // The state value is the configured prefix plus the first 8
                                // characters of a random UUID. For example, prefix "p-" gives
                                // something like "p-3f2a9c1e". Each tap therefore sends a
                                // different state.
                                val params = arrayOf(
                                    Credentials(
                                        "client_id",
                                        ServerConfig.getString("social_sign_apple_client_id")
                                    ),
                                    Credentials(
                                        "redirect_uri",
                                        ServerConfig.getString("social_sign_apple_redirect_uri")
                                    ),
                                    Credentials(
                                        "response_type",
                                        ServerConfig.getString("social_sign_apple_response_type")
                                    ),
                                    Credentials(
                                        "state",
                                        ServerConfig.getString("social_sign_apple_state_prefix") + UUID.randomUUID()
                                            .toString().substring(
                                                0,
                                                8
                                            )
                                    ),
                                    Credentials("scope", "email"),
                                    Credentials("response_mode", "form_post")
                                )
                                // The parameters are written into the configured site URL. The
                                // whole result is then URL-decoded as UTF-8 before the web view
                                // receives it.
                                val qs = AppUtils.replaceQueryParams(
                                    ServerConfig.getString("social_sign_apple_site"),
                                    params
                                )
                                val loginSiteUrl = URLDecoder.decode(qs, "UTF-8")
                                val loginContext = self.context
                                val loginIntent = Intent(
                                    loginContext,
                                    ActivityWebView::class.java
                                )
                                loginIntent.putExtra("title", "애플 로그인")
                                loginIntent.putExtra("url", loginSiteUrl)
                                loginIntent.putExtra("activity", "ActivitySocialAccount")
                                // The Apple login result comes back to this activity with the
                                // social linkage request code.
                                loginContext.startActivityForResult(loginIntent, ActivitySocialAccount.SOCIAL_LINKAGE_REQUEST_CODE)
                                // Passing 0 for both animations turns off the transition into the
                                // web view.
                                loginContext.overridePendingTransition(0, 0)
                            }

                            3 -> {
                                Log.e("ActivitySocialAccount", "Facebook 체크")
                                // A new callback manager replaces any earlier one on the activity,
                                // and FacebookResult is registered against it before any login
                                // starts.
                                self.facebookCallbackManager = com.facebook.CallbackManager.Factory.create()
                                val session = com.facebook.login.LoginManager.getInstance()
                                // Clear the previous Facebook session before logging in again; this
                                // also turns express login off before the login manager is set up.
                                session.logOut()
                                session.registerCallback(
                                    self.facebookCallbackManager,
                                    ActivitySocialAccount.FacebookResult(self)
                                )
                                val curr = com.facebook.AccessToken.getCurrentAccessToken()
                                // An existing token that is not expired is used directly;
                                // otherwise a new login asks for public_profile and email.
                                if (curr != null && !curr.isExpired) {
                                    self.onFacebookToken(curr)
                                } else {
                                    session.logInWithReadPermissions(self, listOf("public_profile", "email"))
                                }
                            }

                            4 -> {
                                val temp = GoogleSignInOptions.DEFAULT_SIGN_IN
                                val signInOptions = GoogleSignInOptions.Builder(
                                    temp
                                ).requestIdToken(
                                    "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
                                ).requestServerAuthCode(
                                    "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
                                ).requestEmail().build()
                                // The client is bound to the activity and the options built above,
                                // which request an ID token, a server auth code and the email
                                // address.
                                val googleSignInClient = GoogleSignIn.getClient(self, signInOptions)
                                // Signs out first; SocialSignInHelper then starts the sign-in intent
                                // for this activity (request code 9001). The log line below runs
                                // before sign-out finishes.
                                @Suppress("UNCHECKED_CAST")
                                googleSignInClient.signOut().addOnCompleteListener(
                                    SocialSignInHelper(4, googleSignInClient, self) as com.google.android.gms.tasks.OnCompleteListener<Void>
                                )
                                Log.e("ActivitySocialAccount", "GOOGLE 체크")
                            }
                        }
                    } else {
                        when (account.ordinal) {
                            // Unlinking this type goes through the server. A progress dialog is
                            // shown first, and SocialAccountLambdaC, wrapped in ResultListenerC,
                            // handles the reply.
                            3 -> {
                                Log.e("ActivitySocialAccount", "Facebook 체크 해제")
                                BelnovexProgressDialog.showDialog(self)
                                val disconnectHandler = SocialAccountLambdaC(self)
                                RetrofitSnsAuth().postFacebookDisconnect(
                                    RetrofitRequester.getBaseParameter(self),
                                    ResultListenerC(disconnectHandler)
                                )
                            }

                            // This branch matches the one for ordinal 3 but calls the Google
                            // disconnect endpoint and wraps the handler in ResultListenerD.
                            4 -> {
                                Log.e("ActivitySocialAccount", "Google 체크 해제")
                                BelnovexProgressDialog.showDialog(self)
                                val disconnectHandler = SocialAccountLambdaC(self)
                                RetrofitSnsAuth().postGoogleDisconnect(
                                    RetrofitRequester.getBaseParameter(self),
                                    ResultListenerD(disconnectHandler)
                                )
                            }

                            else -> {
                                // All other connected types are unlinked through requestLinkage
                                // with "N" and the type's code. selected.element cannot be null
                                // here, because it holds the non-null account found above.
                                self.requestLinkage(
                                    SocialLinkageRequest(selected.element!!.code, "N", null, null, null)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
