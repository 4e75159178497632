/*
 * Keeps the signed-in user's state in shared preferences and drives the network calls that create,
 * refresh and end it. Login goes through requestLogin or handleSocialLoginResult, and saveUserInfo
 * writes the profile. syncAfterLogin then reads the just-stored member id and token to send
 * follow-up background requests, and showResultAndNavigate moves the user on. Logout clears
 * preferences, the block-code sets and the FCMList table only after the server accepts the
 * request. The nobless and romance checks read dates that saveUserInfo stored, and
 * savePushSettings writes the same default-preference keys that clearUserData resets.
 */
package app.auth2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.SQLException
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import app.auth.ApiRequestHelper
import app.block.BookCodeSets
import app.booklist.DatabaseHelper
import app.deeplink.DeepLinkType
import app.model.Credentials
import app.net.BackgroundRequestSender
import app.net.BooleanCallback
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.RequestCounter
import com.belnovex.mobile.ActivityIntroBanner
import com.belnovex.mobile.ActivityLogInAuto
import com.belnovex.mobile.ActivityLogOut
import com.belnovex.mobile.ActivityTutorial
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEPushData
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAuthToken
import com.belnovex.mobile.view.login.ActivityLogIn
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import app.util.StringHelpers

/**
 * 로그인, 로그아웃, 유저정보 저장, 캐시 동기화, 만료 체크 등
 * 유저 관련 로직을 한 곳에서 관리한다.
 */
object UserManager {

    // === 회원 체크 ===

    @JvmStatic fun requestMemberCheck(activity: FragmentActivity, manager: LoaderManager,
                                       pw: String, callback: BooleanCallback) {
        // Reuses or creates a loader bound to this activity's LoaderManager. The id passed to
        // enqueue is the shared counter's current number plus a fixed offset, the same offset
        // every enqueue in this object uses.
        val loader: ImageLoader = ImageLoader.obtain(activity, manager)
        // The member id is read from the stored profile rather than from input, so this relies on
        // saveUserInfo having stored it. The id goes through StringHelpers.encodeForStorage before
        // the login request is built with the given password.
        var req = ApiRequests.logIn(activity, StringHelpers.encodeForStorage(PrefsHelper.getString(activity, "str_user_member_id")), pw)
        // The response goes to UserFetchCallback, which is handed the caller's BooleanCallback for
        // reporting the outcome.
        loader.enqueue(RequestCounter.INSTANCE.getNumber() + 3000000, req, UserFetchCallback(activity, callback), true)
    }

    // === 유저 데이터 초기화 ===

    @JvmStatic fun clearUserData(context: Context) {
        // Removes the profile, balance, coupon, consent and token keys written for the user; the
        // token key is the one hasValidToken checks.
        PrefsHelper.remove(context, "int_user_age")
        PrefsHelper.remove(context, "str_user_birth")
        PrefsHelper.remove(context, "str_user_block_opendate")
        PrefsHelper.remove(context, "str_user_block_state")
        PrefsHelper.remove(context, "int_user_cash")
        PrefsHelper.remove(context, "int_user_expire_cash")
        PrefsHelper.remove(context, "int_user_gift_coupon")
        PrefsHelper.remove(context, "int_user_grade")
        PrefsHelper.remove(context, "int_user_mana")
        PrefsHelper.remove(context, "int_user_expire_mana")
        PrefsHelper.remove(context, "int_user_manuscript_coupon")
        PrefsHelper.remove(context, "str_user_member_id")
        PrefsHelper.remove(context, "str_user_member_no")
        PrefsHelper.remove(context, "str_user_name")
        PrefsHelper.remove(context, "str_user_nickname")
        PrefsHelper.remove(context, "str_user_nobless_date")
        PrefsHelper.remove(context, "str_user_nobless_night_date")
        PrefsHelper.remove(context, "str_user_profile")
        PrefsHelper.remove(context, "int_user_reserve_coupon")
        PrefsHelper.remove(context, "str_user_romance_bl_date")
        PrefsHelper.remove(context, "str_user_sex")
        PrefsHelper.remove(context, "int_user_support_coupon")
        PrefsHelper.remove(context, "str_user_token")
        PrefsHelper.remove(context, "str_user_token_date")
        PrefsHelper.remove(context, "str_user_new_message_count")
        PrefsHelper.remove(context, "json_object_user_expire_info")
        PrefsHelper.remove(context, "str_user_local_reg_favorite")
        PrefsHelper.remove(context, "int_user_admob_reward_count")
        PrefsHelper.remove(context, "str_admob_reward_date")
        PrefsHelper.remove(context, "str_user_bonus_cash")
        PrefsHelper.remove(context, "str_user_hp")
        PrefsHelper.remove(context, "str_user_email")
        PrefsHelper.remove(context, "str_user_agree_u14")
        PrefsHelper.remove(context, "str_user_agree_third")
        PrefsHelper.remove(context, "str_user_agree_email")
        PrefsHelper.remove(context, "str_user_agree_sms")
        PrefsHelper.remove(context, "int_user_belnovex_coupon")
        PrefsHelper.remove(context, "str_user_member_attendance")
        PrefsHelper.remove(context, "str_user_is_foreign")

        // Both the locally recorded and the server-reported last-read book are dropped, so the
        // server pair is only refilled by syncAfterLogin when a later login response carries
        // last_book.
        PrefsHelper.remove(context, "str_last_read_contents_title")
        PrefsHelper.remove(context, "str_last_read_contents_book_code")
        PrefsHelper.remove(context, "str_last_read_contents_title_server")
        PrefsHelper.remove(context, "str_last_read_contents_book_code_server")

        // Push toggles live in the default SharedPreferences rather than going through
        // PrefsHelper. They are reset to off and the quiet-hour window to "00:00" through "00:00",
        // the same keys savePushSettings writes.
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.putBoolean("cbox_subscribe_favorite", false)
        edit.putBoolean("cbox_notification", false)
        edit.putBoolean("cbox_payment", false)
        edit.putBoolean("cbox_push_stop", false)
        edit.putBoolean("message_push_allow", false)
        edit.putBoolean("message_push_preview_allow", false)
        edit.putString("cbox_push_stop_start", "00:00")
        edit.putString("cbox_push_stop_end", "00:00")
        // commit() writes synchronously, so the reset is stored before the method moves on.
        edit.commit()

        // Empties the in-memory blocked and unblocked book-code sets along with their persisted
        // key, so block state does not carry over to the next user.
        BookCodeSets.blockedBookCodes.clear()
        BookCodeSets.unblockedBookCodes.clear()
        PrefsHelper.clear(context, "str_key_book_block")

        // The helper is initialised before opening; when open returns null the table delete is
        // skipped and the rest of the cleanup still runs.
        DatabaseHelper.init(context)
        val db = DatabaseHelper.open()
        if (db != null) {
            // Deletes all FCMList rows. Any failure is logged and swallowed, and the finally block
            // re-initialises and releases the helper whether or not the delete succeeded.
            try { db.execSQL("DELETE FROM FCMList") }
            catch (e: SQLException) { AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e) }
            catch (e: Exception) { AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e) }
            finally { DatabaseHelper.init(context); DatabaseHelper.release() }
        }
        BookCodeSets.blockedBookCodes.clear()
        BookCodeSets.unblockedBookCodes.clear()
        PrefsHelper.clear(context, "str_key_book_block")
    }

    /**
     * Turns off ID/password auto-login and removes the saved auto-login id and password.
     */
    @JvmStatic fun clearAutoLogin(context: Context) {
        PrefsHelper.putBoolean(context, "bool_login_auto", false)
        PrefsHelper.remove(context, "str_login_auto_id")
        PrefsHelper.remove(context, "str_login_auto_pw")
    }

    /**
     * Only lowers the social auto-login flag that handleSocialLoginResult sets; nothing else is
     * removed.
     */
    @JvmStatic fun clearSocialAutoLogin(context: Context) {
        PrefsHelper.putBoolean(context, "bool_social_login_auto", false)
    }

    // === 만료 체크 ===

    @JvmStatic fun hasValidToken(context: Context?): Boolean {
        // Any non-empty stored token counts as valid; its stored date is not consulted. An
        // exception from the lookup is logged and reported as false.
        try { return AppUtils.hasText(PrefsHelper.getString(context, "str_user_token")) }
        catch (e: Exception) { AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e) }
        return false
    }

    /**
     * Compares the stored token with the first "token" parameter of req, stopping at the first
     * match. A request without such a parameter is compared as if its token were an empty string.
     */
    @JvmStatic fun isSameToken(context: Context, req: HttpRequest): Boolean {
        val storedToken = PrefsHelper.getString(context, "str_user_token")
        val paramToken = if (req.params.size > 0) {
            var found = ""
            for (i in 0 until req.params.size) {
                if (req.params[i].first == "token") { found = req.params[i].getSecond(); break }
            }
            found
        } else ""
        // equals is an exact, case-sensitive string match.
        return storedToken.equals(paramToken)
    }

    /**
     * Active only when the stored date is not "0", is non-empty, and getTimeDifference called with
     * 1, from now to that date, is positive. The checks short-circuit left to right, so a stored
     * "0" or empty value never reaches the date comparison.
     */
    @JvmStatic fun isNoblessActive(context: Context): Boolean {
        return !PrefsHelper.getString(context, "str_user_nobless_date").equals("0") &&
            AppUtils.hasText(PrefsHelper.getString(context, "str_user_nobless_date")) &&
            AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(),
                PrefsHelper.getString(context, "str_user_nobless_date")) > 0
    }

    /**
     * Same three-step test as isNoblessActive, applied to the date saveUserInfo stores from
     * nobless_night_date.
     */
    @JvmStatic fun isNoblessNightActive(context: Context): Boolean {
        return !PrefsHelper.getString(context, "str_user_nobless_night_date").equals("0") &&
            AppUtils.hasText(PrefsHelper.getString(context, "str_user_nobless_night_date")) &&
            AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(),
                PrefsHelper.getString(context, "str_user_nobless_night_date")) > 0
    }

    /**
     * Same test again, for the date saveUserInfo stores from the romancebl_date field.
     */
    @JvmStatic fun isRomanceBlActive(context: Context): Boolean {
        return !PrefsHelper.getString(context, "str_user_romance_bl_date").equals("0") &&
            AppUtils.hasText(PrefsHelper.getString(context, "str_user_romance_bl_date")) &&
            AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(),
                PrefsHelper.getString(context, "str_user_romance_bl_date")) > 0
    }

    // === 로그인 ===

    @JvmStatic fun requestLogin(context: Context, manager: LoaderManager,
                                 userId: String, pw: String, loginTag: String) {
        // The id is checked before the password, so when both are empty only the code-21 dialog
        // appears and no request is sent. Codes 21 and 22 both route to the alert-dialog branch of
        // showResultAndNavigate.
        if (AppUtils.isEmpty2(userId)) {
            showResultAndNavigate(context, 21, "아이디를 입력하세요.")
            return
        }
        if (AppUtils.isEmpty2(pw)) {
            showResultAndNavigate(context, 22, "비밀번호를 입력하세요.")
            return
        }
        // Unlike requestMemberCheck this uses the typed id directly; AutoLoginCallback receives
        // the id, password and loginTag along with the response.
        val loader: ImageLoader = ImageLoader.obtain(context, manager)
        val req = ApiRequests.logIn(context, userId, pw)
        loader.enqueue(RequestCounter.INSTANCE.getNumber() + 3000000, req, AutoLoginCallback(context, userId, pw, loginTag), true)
    }

    /**
     * Runs the post-login steps in a fixed order: device registration, subscription consent,
     * subscription settings fetch, attendance, category sync, referrer cleanup, the success
     * message, then the last-read book. It reads the member id and token from preferences, so
     * saveUserInfo must have stored the new user first.
     */
    @JvmStatic fun syncAfterLogin(result: JSONObject, user: JSONObject, context: Context, loginMsg: String) {
        // The last registered id is kept under a key named with a bool_ prefix that actually holds
        // a member id string. When it differs from the current member id the update flag is
        // cleared, so the check below can send registration again after a user switch.
        if (!PrefsHelper.getString(context, "bool_device_register_last_id")
                .equals(PrefsHelper.getString(context, "str_user_member_id"))) {
            PrefsHelper.putBoolean(context, "bool_device_register_update", false)
        }
        // Registration is sent only when the insert flag is set and the update flag is not. The
        // current member id is recorded first, so the comparison above sees this user as the last
        // one registered on the next login.
        if (PrefsHelper.getBoolean(context, "bool_device_register_insert") &&
            !PrefsHelper.getBoolean(context, "bool_device_register_update")) {
            PrefsHelper.putString(context, "bool_device_register_last_id",
                PrefsHelper.getString(context, "str_user_member_id"))
            var req = HttpRequest()
            req.method = "PUT"
            if (ApiRequestHelper.prepareRequest(ServerConfig.INSTANCE,
                    "api_device_register", ServerConfig.getString("api_host"), req, context, context)) {
                // The token is added only when prepareRequest returns true. The request is passed
                // to BackgroundRequestSender.send in both cases.
                req.addParam("token", PrefsHelper.getString(context, "str_user_token"))
            }
            BackgroundRequestSender.send(context, req, 10001)
        }

        // The first-agree value is stored as text. When it is empty nothing is sent, "true" in any
        // letter case turns the three subscriptions on, and any other text turns them off.
        val socialState = PrefsHelper.getString(context, "pref_info_type_value_first_agree")
        if (AppUtils.hasText(socialState)) {
            if (socialState.toBoolean()) {
                BackgroundRequestSender.send(context, ApiRequests.setAllSubscribe(context, "on", "on", "on", "", "", ""), 0)
            } else {
                BackgroundRequestSender.send(context, ApiRequests.setAllSubscribe(context, "off", "off", "off", "", "", ""), 0)
            }
        }

        // Fetches the favorite-subscription settings. ul is added and the request is sent even
        // when prepareRequest returns false, in which case it carries no token.
        var req = HttpRequest()
        req.method = "GET"
        if (ApiRequestHelper.prepareRequest(ServerConfig.INSTANCE,
                "api_favorite_subscribe_setting", ServerConfig.getString("api_host"), req, context, context)) {
            req.addParam("token", PrefsHelper.getString(context, "str_user_token"))
        }
        req.addParam("ul", "ko")
        BackgroundRequestSender.send(context, req, 10005)

        // Attendance is posted when none is recorded, or when getTimeDifference called with 4
        // reports a non-zero difference between the recorded date and today. The same six-zero
        // suffix is appended to both values, so only their date parts can differ.
        if (AppUtils.isEmpty2(PrefsHelper.getString(context, "str_user_member_attendance"))) {
            BackgroundRequestSender.send(context, ApiRequests.postMemberAttendance(context), 10002)
        } else if (AppUtils.getTimeDifference(4,
                PrefsHelper.getString(context, "str_user_member_attendance") + "000000",
                AppUtils.getTodayDate() + "000000") != 0L) {
            BackgroundRequestSender.send(context, ApiRequests.postMemberAttendance(context), 10002)
        }

        // The server category wins when present: "0" is stored locally as "99", and any other
        // value is stored as-is. When the server sends none, a locally stored category is sent up
        // with setFavoriteCategory instead, and nothing happens if neither side has one.
        val category = AppUtils.optStringSafe("category", user)
        if (AppUtils.isEmpty2(category)) {
            if (AppUtils.hasText(PrefsHelper.getString(context, "str_user_book_category"))) {
                BackgroundRequestSender.send(context, ApiRequests.setFavoriteCategory(context,
                    PrefsHelper.getString(context, "str_user_book_category")))
            }
        } else {
            PrefsHelper.putString(context, "str_user_book_category",
                if (category.equals("0")) "99" else category)
        }

        // Once a login completes the install referrer is cleared, so openSignupWebView stops
        // appending it.
        PrefsHelper.clear(context, "str_install_referrer_code")

        // Result code 1 selects the toast-and-navigate branch, and an empty loginMsg falls back to
        // the default success text. This can finish the current activity before the last-read book
        // below is saved.
        showResultAndNavigate(context, 1, if (AppUtils.hasText(loginMsg)) loginMsg else "로그인 되었습니다.")

        // getJSONObject throws when last_book is missing or not an object. That exception is
        // ignored, leaving any previously stored server last-read title and code untouched.
        try {
            val lastBook = result.getJSONObject("last_book")
            PrefsHelper.putString(context, "str_last_read_contents_title_server", AppUtils.optStringSafe("subject", lastBook))
            PrefsHelper.putString(context, "str_last_read_contents_book_code_server", AppUtils.optStringSafe("book_code", lastBook))
        } catch (ignored: JSONException) {}
    }

    // === 로그아웃 ===

    @JvmStatic fun requestLogout(context: Context, manager: LoaderManager, showDialog: Boolean?) {
        val loader: ImageLoader = ImageLoader.obtain(context, manager)
        val req = HttpRequest()
        req.method = "GET"
        // The logout request carries the token only when prepareRequest returns true. The
        // device-info JSON from buildDeviceInfoJson is added under log either way.
        if (ApiRequestHelper.prepareRequest(ServerConfig.INSTANCE,
                "api_member_log_out", ServerConfig.getString("api_host"), req, context, context)) {
            req.addParam("token", PrefsHelper.getString(context, "str_user_token"))
        }
        req.addParam("log", ApiRequests.buildDeviceInfoJson(context))
        loader.enqueue(RequestCounter.INSTANCE.getNumber() + 3000000, req, object : ResponseListener {
            override fun OnNetDataComplete(response: HttpResponse2) {
                // Local state is cleared only when handleResponse accepts the response. On failure
                // the token and auto-login settings stay as they were. Profile, ID/password
                // auto-login and social auto-login are cleared in that order.
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    clearUserData(context)
                    clearAutoLogin(context)
                    clearSocialAutoLogin(context)
                    // showDialog is unwrapped with !!, so callers pass a non-null value. true
                    // shows the logout message and lets showResultAndNavigate close the current
                    // screen.
                    if (showDialog!!) {
                        showResultAndNavigate(context, 1, "로그아웃이 되었습니다.")
                    }
                }
            }
        }, true)
    }

    /**
     * Result 1 shows a toast and then navigates by the concrete activity type of context, and 21
     * and 22 show an alert with the message. Any other code does nothing. For code 1, a context
     * that is none of the listed activities gets only the toast.
     */
    @JvmStatic fun showResultAndNavigate(context: Context, result: Int, message: String) {
        when (result) {
            1 -> {
                BelnovexToast.showToast(context, message, null)
                when (context) {
                    is ActivityIntroBanner, is ActivityTutorial -> {
                        val intent = Intent(context, HybridActivity::class.java)
                        // Starts HybridActivity with CLEAR_TASK and SINGLE_TOP and finishes the
                        // intro or tutorial screen that launched it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        context.startActivity(intent)
                        (context as Activity).finish()
                    }
                    is ActivityLogIn, is ActivityLogInAuto -> {
                        // Both login screens expose afterLink. ActivityLogInAuto is tested first,
                        // so any other context in this branch is cast to ActivityLogIn.
                        val afterLink: String? = if (context is ActivityLogInAuto) context.afterLink
                                                 else (context as ActivityLogIn).afterLink
                        // A non-empty afterLink is dispatched only if its scheme equals the app
                        // scheme resource and its upper-cased authority names a DeepLinkType
                        // constant; for example, an authority "login" would be looked up as LOGIN.
                        // Any failure leaves isValid false and the link is skipped, but the screen
                        // is still finished.
                        if (AppUtils.hasText(afterLink)) {
                            val uri = Uri.parse(afterLink)
                            var isValid = true
                            var deepLinkEnum: DeepLinkType? = null
                            try {
                                // 앱 스킴이고 호스트가 알려진 딥링크일 때만 처리
                                if (uri != null) {
                                    if (context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.scheme)) {
                                        // If the authority is null, the !! throws and it is
                                        // caught as invalid. valueOf throws
                                        // IllegalArgumentException for a name with no matching
                                        // DeepLinkType constant, which is also caught as invalid.
                                        val host = uri.authority!!.uppercase()
                                        deepLinkEnum = DeepLinkType.valueOf(host)
                                        if (deepLinkEnum == null) isValid = false
                                    } else isValid = false
                                } else isValid = false
                            } catch (e: Exception) { isValid = false }
                            if (isValid) {
                                // handle receives the login screen, the parsed uri and false. An
                                // IllegalArgumentException from it is ignored so the screen still
                                // finishes, while other exceptions propagate.
                                try { deepLinkEnum!!.handle(context, uri, false) }
                                catch (ignored: IllegalArgumentException) { }
                            }
                        }
                        (context as Activity).finish()
                    }
                    is ActivityLogOut -> (context as Activity).finish()
                }
            }
            // Both validation codes share one dialog, and the message is the only text given to
            // it.
            21, 22 -> {
                BelnovexAlertDialog.showDialog(context, false, null, "", message, "", "", "", "", "", "", null, null, null, null, null, { null }, null)
            }
        }
    }

    // === 유저 정보 저장 ===

    @JvmStatic fun saveUserInfo(context: Context, item: JSONObject) {
        // The token is overwritten only when the response holds a non-empty value other than the
        // literal text "null". A profile response without a token therefore keeps the current
        // session token.
        val token = AppUtils.optStringSafe("token", item)
        if (AppUtils.hasText(token) && !token.equals("null")) {
            PrefsHelper.putString(context, "str_user_token", token)
        }
        // Every other field is overwritten unconditionally from item, so a field absent from the
        // response replaces the stored value with whatever optStringSafe returns for a missing
        // key. Keys with an int_ prefix are still written as strings through putString.
        PrefsHelper.putString(context, "str_user_member_id", AppUtils.optStringSafe("member_id", item))
        PrefsHelper.putString(context, "int_user_grade", AppUtils.optStringSafe("grade", item))
        PrefsHelper.putString(context, "str_user_member_no", AppUtils.optStringSafe("member_no", item))
        PrefsHelper.putString(context, "str_user_nickname", AppUtils.optStringSafe("nickname", item))
        PrefsHelper.putString(context, "str_user_name", AppUtils.optStringSafe("name", item))
        PrefsHelper.putString(context, "str_user_profile", AppUtils.optStringSafe("profile", item))
        PrefsHelper.putString(context, "str_user_sex", AppUtils.optStringSafe("sex", item))
        PrefsHelper.putString(context, "str_user_birth", AppUtils.optStringSafe("birth", item))
        PrefsHelper.putString(context, "str_user_hp", AppUtils.optStringSafe("hp", item))
        PrefsHelper.putString(context, "str_user_email", AppUtils.optStringSafe("email", item))
        PrefsHelper.putString(context, "str_user_agree_u14", AppUtils.optStringSafe("u14_agree", item))
        PrefsHelper.putString(context, "str_user_agree_third", AppUtils.optStringSafe("third_agree", item))
        PrefsHelper.putString(context, "str_user_agree_email", AppUtils.optStringSafe("email_agree", item))
        PrefsHelper.putString(context, "str_user_agree_sms", AppUtils.optStringSafe("sms_agree", item))
        PrefsHelper.putString(context, "str_email_auth", AppUtils.optStringSafe("email_auth", item))
        PrefsHelper.putString(context, "str_sms_auth", AppUtils.optStringSafe("sms_auth", item))
        PrefsHelper.putString(context, "str_email_register", AppUtils.optStringSafe("email_register", item))
        PrefsHelper.putString(context, "str_user_block_state", AppUtils.optStringSafe("block_state", item))
        PrefsHelper.putString(context, "str_user_block_opendate", AppUtils.optStringSafe("block_opendate", item))
        PrefsHelper.putString(context, "int_user_cash", AppUtils.optStringSafe("cash", item))
        PrefsHelper.putString(context, "str_user_bonus_cash", AppUtils.optStringSafe("bonus_cash", item))
        PrefsHelper.putString(context, "int_user_mana", AppUtils.optStringSafe("mana", item))
        PrefsHelper.putString(context, "int_user_expire_mana", AppUtils.optStringSafe("expire_mana", item))
        PrefsHelper.putString(context, "int_user_expire_cash", AppUtils.optStringSafe("expire_cash", item))
        PrefsHelper.putString(context, "str_user_subscribe_status", AppUtils.optStringSafe("subscribe_state", item))
        // is_first_pay is the one boolean in the profile and goes through optBooleanSafe and
        // putBoolean.
        PrefsHelper.putBoolean(context, "is_first_pay", AppUtils.optBooleanSafe("is_first_pay", item))
        PrefsHelper.putString(context, "int_user_age", AppUtils.optStringSafe("age", item))
        PrefsHelper.putString(context, "str_user_nobless_date", AppUtils.optStringSafe("nobless_date", item))
        PrefsHelper.putString(context, "str_user_nobless_night_date", AppUtils.optStringSafe("nobless_night_date", item))
        PrefsHelper.putString(context, "str_user_romance_bl_date", AppUtils.optStringSafe("romancebl_date", item))
        PrefsHelper.putString(context, "int_user_support_coupon", AppUtils.optStringSafe("support_coupon", item))
        PrefsHelper.putString(context, "int_user_gift_coupon", AppUtils.optStringSafe("gift_coupon", item))
        PrefsHelper.putString(context, "int_user_reserve_coupon", AppUtils.optStringSafe("reserve_coupon", item))
        PrefsHelper.putString(context, "int_user_manuscript_coupon", AppUtils.optStringSafe("manuscript_coupon", item))
        PrefsHelper.putString(context, "str_user_new_message_count", AppUtils.optStringSafe("new_message_count", item))
        PrefsHelper.putString(context, "str_user_book_category", AppUtils.optStringSafe("category", item))
        PrefsHelper.putString(context, "int_user_admob_reward_count", AppUtils.optStringSafe("admob_reward_count", item))
        PrefsHelper.putString(context, "str_admob_reward_date", AppUtils.optStringSafe("admob_reward_date", item))
        PrefsHelper.putString(context, "str_user_social_first_join", AppUtils.optStringSafe("social_first_join", item))
        PrefsHelper.putString(context, "str_user_social_info", AppUtils.optStringSafe("social_info", item))
        PrefsHelper.putString(context, "str_user_social_list", AppUtils.optStringSafe("social_list", item))
        // The expire info is stored as a JSON object under the json_object_ key that clearUserData
        // removes.
        PrefsHelper.putJsonObject(context, "json_object_user_expire_info", AppUtils.optJsonObjectSafe("expire_info", item))
        // The token date is the local time of this save, not a value from the response.
        PrefsHelper.putString(context, "str_user_token_date", AppUtils.getNowDateTime())
        PrefsHelper.putString(context, "str_user_is_member_verify", AppUtils.optStringSafe("is_member_verify", item))
        PrefsHelper.putString(context, "str_user_member_verify_date", AppUtils.optStringSafe("member_verify_date", item))
        PrefsHelper.putString(context, "str_user_is_foreign", AppUtils.optStringSafe("is_foreign", item))
    }

    /**
     * Declares UnsupportedEncodingException because URLEncoder.encode is called with a charset
     * name.
     */
    @Throws(UnsupportedEncodingException::class)
    @JvmStatic fun openSignupWebView(activity: FragmentActivity, extraParams: Array<Credentials>?) {
        // The device, return and cancel parameters always come first. extraParams, such as the
        // social token and type from handleSocialLoginResult, are appended after them.
        val baseParams = arrayOf(
            Credentials("device", "AOS"),
            Credentials("return_uri", "joaralink://signup?webview_close=true"),
            Credentials("cancel_uri", "joaralink://signup?webview_close=true")
        )
        val params: Array<Credentials> = if (extraParams != null) {
            baseParams + extraParams
        } else {
            baseParams
        }
        // replaceQueryParams fills the configured signup URL with these parameters. The referrer,
        // URL-encoded as UTF-8, is then appended directly to the result with a leading "&".
        var signupUrl = AppUtils.replaceQueryParams(ServerConfig.getString("auth_belnovex_site_signup"), params)
        val referrer = PrefsHelper.getString(activity, "str_install_referrer_code")
        if (AppUtils.hasText(referrer)) {
            signupUrl = signupUrl.plus("&referrer=").plus(URLEncoder.encode(referrer, "UTF-8"))
        }
        // The web view gets a localized title, the built URL and an after_link extra, and the
        // screen change runs with no transition animation.
        val intent = Intent(activity, ActivityWebView::class.java)
        intent.putExtra("title", activity.getResources().getString(R.string.belnovex_title_signup))
        intent.putExtra("url", signupUrl)
        intent.putExtra("after_link", "joaralink://login")
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * An empty user object is treated as a new account, so the signup web view opens with the
     * signin token and social type from data. Otherwise the user is signed in locally. A missing
     * user, data or field key makes getJSONObject or getString throw JSONException to the caller.
     */
    @JvmStatic fun handleSocialLoginResult(activity: FragmentActivity, result: JSONObject) {
        val user = result.getJSONObject("user")
        if (user.length() == 0) {
            Log.d("TESTdd", "회원가입")
            val data = result.getJSONObject("data")
            val params = arrayOf(
                Credentials("social_token", data.getString("signin_token")),
                Credentials("social_type", data.getString("social_type"))
            )
            openSignupWebView(activity, params)
        } else {
            Log.d("TESTdd", "로그인")
            // saveUserInfo must run before syncAfterLogin because the sync reads the member id and
            // token back from preferences. The social auto-login flag is set last, after the sync
            // has shown the success toast and possibly finished the screen.
            saveUserInfo(activity, user)
            BelnovexRegisterAuthToken.doSendLogin()
            syncAfterLogin(result, user, activity, "")
            PrefsHelper.putBoolean(activity, "bool_social_login_auto", true)
        }
    }

    /**
     * Fetches the member's basic info and hands the response, with the caller's callback, to
     * UserInfoCallback. It is the only enqueue here whose last argument is false.
     */
    @JvmStatic fun requestPushSettings(context: Context, manager: LoaderManager, callback: BooleanCallback) {
        val loader: ImageLoader = ImageLoader.obtain(context, manager)
        val req = ApiRequests.getMemberBasicInfo(context)
        loader.enqueue(RequestCounter.INSTANCE.getNumber() + 3000000, req, UserInfoCallback(context, callback), false)
    }

    /**
     * Requests the member's held items and passes the response, with the caller's callback, to
     * CashSyncCallback.
     */
    @JvmStatic fun requestPushStatus(context: Context, manager: LoaderManager, callback: BooleanCallback) {
        val loader: ImageLoader = ImageLoader.obtain(context, manager)
        val req = ApiRequests.getMemberHaveItem(context)
        loader.enqueue(RequestCounter.INSTANCE.getNumber() + 3000000, req, CashSyncCallback(context, callback), true)
    }

    /**
     * Copies the push toggles and quiet-hour window from data into the default SharedPreferences
     * keys that clearUserData resets, then stores the three push dates through PrefsHelper.
     */
    @JvmStatic fun savePushSettings(context: Context, data: JEPushData) {
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = prefs.edit()
        edit.putBoolean("cbox_subscribe_favorite", data.pushStatus)
        edit.putBoolean("cbox_notification", data.noticePushStatus)
        edit.putBoolean("cbox_payment", data.paymentPushStatus)
        edit.putBoolean("cbox_push_stop", data.pushStopStatus)
        edit.putBoolean("message_push_allow", data.messagePushStatus)
        edit.putBoolean("message_push_preview_allow", data.messagePushPreviewStatus)
        edit.putString("cbox_push_stop_start", data.pushStopStartTime)
        edit.putString("cbox_push_stop_end", data.pushStopEndTime)
        // apply() writes asynchronously. The dates below go through PrefsHelper as separate writes.
        edit.apply()
        PrefsHelper.putString(context, "str_preference_subscribe_favorite_date", data.pushDate)
        PrefsHelper.putString(context, "str_preference_notification_date", data.noticePushDate)
        PrefsHelper.putString(context, "str_preference_payment_date", data.paymentPushDate)
    }
}
