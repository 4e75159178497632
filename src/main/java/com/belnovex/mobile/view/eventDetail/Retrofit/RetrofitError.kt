/*
 * Interprets a server JSON reply. It stores `server_date`, keeps any `OptAlert` array, and when
 * `status` is not 1 it branches on `error_code`. Depending on the code it clears login state,
 * shows a confirm dialog, or opens a login or shop screen. Every path reaches one of the
 * `checkFinishErrorCode` overloads, either at once or later from a dialog button. That step shows
 * the `OptAlert`s, and then `runFinishErrorCode` decides, from the code and the type of
 * `ErrorReporter.appContext`, whether that screen finishes, continues its startup or shows a
 * no-data dialog. The shared context is read fresh in each method and cast to `Activity` wherever
 * a screen must be started or closed.
 */
package com.belnovex.mobile.view.eventDetail.Retrofit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.ActivityComment
import com.belnovex.mobile.ActivityHome
import com.belnovex.mobile.ActivityIntro
import com.belnovex.mobile.ActivityLink
import com.belnovex.mobile.ActivityLogInAuto
import com.belnovex.mobile.ActivityLogOut
import com.belnovex.mobile.ActivityMain
import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.viewer.ActivityViewerV2
import com.belnovex.mobile.R
import com.belnovex.mobile.analytics.Analytics
import com.belnovex.mobile.common.NetworkUtil
import com.belnovex.mobile.common.PrefUtil
import com.belnovex.mobile.cu.CUDialog
import com.belnovex.mobile.cu.DialogHelper
import com.belnovex.mobile.cu.OptAlertManager
import com.belnovex.mobile.link.LinkScheme
import com.belnovex.mobile.manager.ConfigManager
import com.belnovex.mobile.manager.SessionState
import com.belnovex.mobile.util.AppUtil
import com.belnovex.mobile.util.ErrorReporter
import com.belnovex.mobile.view.login.ActivityLogIn
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields of its own. The state it reads and changes lives in `PrefUtil`, `NetworkUtil`,
 * `SessionState` and the shared context.
 */
object RetrofitError {

    /**
     * Returns true only when `status` is 1. A null reply, a failed status or a parse error returns
     * false. `showAlert` decides whether most codes may show dialogs and whether the closing
     * finish step runs at all. For example, `{"status":1}` with `showAlert` true calls
     * `checkFinishErrorCode(0, null)`; that shows no alerts and finishes nothing, then the method
     * returns true.
     */
    fun checkBelnovexErrorCode(json: JSONObject?, showAlert: Boolean): Boolean {
        val mContext = ErrorReporter.appContext
        var errMsg = ""
        var errorCode = 0
        var optAlerts: JSONArray? = null
        if (json == null) {
            // Runs even when `showAlert` is false. Code 0 makes `runFinishErrorCode` do nothing,
            // so only the (null) `OptAlert` step happens.
            checkFinishErrorCode(0, null)
            return false
        }
        // These outlive the try. `isHandled` true means a dialog button, or the branch itself,
        // already owns the finish call, so the tail must not run it a second time.
        var isSuccess = false
        var isHandled = false
        try {
            if (AppUtil.isNotEmpty(AppUtil.getString(json, "server_date"))) {
                // Stored for every reply that carries it, failed ones included, before `status` is
                // even read.
                PrefUtil.putString(mContext, "bool_app_info_server_date", AppUtil.getString(json, "server_date"))
            }
            if (json.has("OptAlert") && json["OptAlert"] is JSONArray) {
                // Any other JSON type under this key leaves `optAlerts` null. Every later finish
                // call passes this same array on.
                optAlerts = json.getJSONArray("OptAlert")
            }
            var handled = false
            // `getInt` throws `JSONException` when `status` is missing or not numeric. That lands
            // in the `Exception` catch, which swaps the message for `net_error_json` and returns
            // false.
            isSuccess = json.getInt("status") == 1
            if (!isSuccess) {
                if (json.has("error_code")) {
                    // Without `error_code` the code stays 0. Code 0 falls to the `else` branch,
                    // and the finish step then only shows `OptAlert`s.
                    errorCode = json.getInt("error_code")
                }
                errMsg = if (json.has("message")) {
                    json.getString("message")
                } else {
                    ""
                }
                // Branches that show their own dialog blank `errMsg` and set `isHandled` true.
                // Branches that leave `isHandled` false let the tail either show `errMsg` as a
                // plain alert or call the finish step directly.
                when (errorCode) {
                    9101,
                    9113,
                    9116 -> {
                        // These codes drop user info, cookie and token but keep the server message
                        // for the tail's alert. `runFinishErrorCode` has no case for them, so only
                        // the current screen's type decides what happens.
                        NetworkUtil.clearUserInfo(mContext)
                        NetworkUtil.clearCookie(mContext)
                        NetworkUtil.clearToken(mContext)
                        if (!AppUtil.isNotEmpty(errMsg)) {
                            errMsg = ""
                        }
                        isHandled = false
                    }
                    9110,
                    9111 -> {
                        handled = true
                        // When no one is logged in, the branch resets the code to 0 and clears the
                        // message, so the tail's finish step only shows `OptAlert`s.
                        if (NetworkUtil.isLoggedIn(mContext)) {
                            NetworkUtil.clearUserInfo(mContext)
                            if (PrefUtil.getBoolean(mContext, "bool_login_auto")) {
                                // With auto-login on, 9111 also drops cookie and token, marks a
                                // login as pending and asks before opening `ActivityLogIn`. These
                                // dialogs ignore `showAlert`.
                                if (errorCode == 9111) {
                                    NetworkUtil.clearCookie(mContext)
                                    NetworkUtil.clearToken(mContext)
                                    SessionState.pendingLogin = true
                                    DialogHelper.showConfirmDialog(mContext, "", errMsg,  { view: View ->
                                        (view.tag as CUDialog).dismiss()
                                        mContext.startActivity(Intent(mContext, ActivityLogIn::class.java))
                                        // The shared context must be an `Activity` here; any other
                                        // context makes this cast throw `ClassCastException`.
                                        val appContext = mContext as Activity
                                        appContext.overridePendingTransition(0, 0)
                                        // Going on to login passes `delayed` true, which stops a
                                        // book-less viewer from closing for 9111. Cancel passes
                                        // false: on `ActivityViewerV2` with a null book,
                                        // `isLoginFinish` becomes true and `finishWithCode(9111)`
                                        // runs.
                                        checkFinishErrorCode(errorCode, optAlerts, true)
                                    })  { view: View ->
                                        (view.tag as CUDialog).dismiss()
                                        checkFinishErrorCode(errorCode, optAlerts, false)
                                    }
                                    errMsg = ""
                                    isHandled = handled
                                } else {
                                    // 9110 with auto-login opens the auto-login screen with no
                                    // dialog. `isHandled` false and an empty `errMsg` make the
                                    // tail call the two-argument overload, which always passes
                                    // `delayed` true.
                                    mContext.startActivity(Intent(mContext, ActivityLogInAuto::class.java))
                                    val appContext = mContext as Activity
                                    appContext.overridePendingTransition(0, 0)
                                    errMsg = ""
                                    isHandled = false
                                }
                            } else {
                                DialogHelper.showConfirmDialog(mContext, "", errMsg,  { view: View ->
                                    (view.tag as CUDialog).dismiss()
                                    mContext.startActivity(Intent(mContext, ActivityLogIn::class.java))
                                    val appContext = mContext as Activity
                                    appContext.overridePendingTransition(0, 0)
                                    checkFinishErrorCode(errorCode, optAlerts, true)
                                }) { view: View ->
                                    (view.tag as CUDialog).dismiss()
                                    checkFinishErrorCode(errorCode, optAlerts, false)
                                }
                                errMsg = ""
                                isHandled = handled
                            }
                        } else {
                            isHandled = false
                            errMsg = ""
                            errorCode = 0
                        }
                    }
                    9112,
                    9200,
                    9206 -> {
                        // Credentials are cleared for these codes whether or not an alert may be
                        // shown.
                        NetworkUtil.clearUserInfo(mContext)
                        NetworkUtil.clearCookie(mContext)
                        NetworkUtil.clearToken(mContext)
                        if (showAlert) {
                            DialogHelper.showConfirmDialog(mContext, "", errMsg,  { view: View ->
                                (view.tag as CUDialog).dismiss()
                                mContext.startActivity(Intent(mContext, ActivityLogIn::class.java))
                                val appContext = mContext as Activity
                                appContext.overridePendingTransition(0, 0)
                                checkFinishErrorCode(errorCode, optAlerts, true)
                            }) { view: View ->
                                (view.tag as CUDialog).dismiss()
                                checkFinishErrorCode(errorCode, optAlerts, false)
                            }
                            errMsg = ""
                            isHandled = true
                        } else {
                            // With `showAlert` false the tail skips both the alert and the finish
                            // call, so no finish step runs for this code.
                            errMsg = ""
                            isHandled = false
                        }
                    }
                    9203 -> {
                        if (showAlert) {
                            // Uses a local notice rather than the server message. Both buttons
                            // finish through the two-argument overload. For 9203,
                            // `runFinishErrorCode` ignores `delayed` and closes only a viewer that
                            // has no book.
                            val voucherNotice = mContext.getResources().getString(R.string.itemshop_notice_buy_voucher)
                            DialogHelper.showConfirmDialog(mContext, "", voucherNotice, { view: View ->
                                handleMarketPlace(mContext, "이용권")
                                (view.tag as CUDialog).dismiss()
                                checkFinishErrorCode(errorCode, optAlerts)
                            }, { view: View ->
                                (view.tag as CUDialog).dismiss()
                                checkFinishErrorCode(errorCode, optAlerts)
                            })
                            errMsg = ""
                            isHandled = true
                        } else {
                            errMsg = ""
                            isHandled = false
                        }
                    }
                    9915 -> {
                        if (showAlert) {
                            // Same pattern as 9203, but with three buttons. All of them route
                            // through the two-argument finish step.
                            val cashNotice = mContext.getResources().getString(R.string.itemshop_notice_buy_cash)
                            // Buttons in order: "구매" opens the cash shop, "취소" closes and logs an
                            // analytics event, "충전" opens ActivityEltetec.
                            DialogHelper.showThreeButtonDialog(mContext, "", cashNotice,
                                { view: View ->
                                    handleMarketPlace(mContext, "딱지")
                                    (view.tag as CUDialog).dismiss()
                                    checkFinishErrorCode(errorCode, optAlerts)
                                },
                                "구매",  { view: View ->
                                    (view.tag as CUDialog).dismiss()
                                    checkFinishErrorCode(errorCode, optAlerts)
                                    // Screens are matched by simple class name, so a subclass of
                                    // either activity sends no event.
                                    if (mContext.javaClass.simpleName == "ActivityBookDetail") {
                                        Analytics.sendEvent(mContext, "joa-alert-individualCashlessCancel")
                                    } else if (mContext.javaClass.simpleName == "ActivityViewerV2") {
                                        Analytics.sendEvent(mContext, "joa-alert-individualCashlessCancel-Viewer")
                                    }
                                }, "취소",  { view: View ->
                                    mContext.startActivity(Intent(mContext, ActivityEltetec::class.java))
                                    (view.tag as CUDialog).dismiss()
                                    checkFinishErrorCode(errorCode, optAlerts)
                                },
                                "충전")
                            errMsg = ""
                            isHandled = true
                        } else {
                            errMsg = ""
                            isHandled = false
                        }
                    }
                    9917,
                    9922,
                    9925,
                    9934 -> {
                        // Only the comment screen shows the server message for these codes
                        if (mContext !is ActivityComment || !AppUtil.isNotEmpty(errMsg)) errMsg = ""
                        // On the comment screen a non-empty message reaches the tail's alert, and
                        // dismissing it runs the finish step. Elsewhere the tail finishes
                        // directly. None of these codes has a case in `runFinishErrorCode`.
                        isHandled = false
                    }
                    9929,
                    9930 -> {
                        // Always silent: no alert is shown, and with `showAlert` on only the
                        // finish step runs.
                        errMsg = ""
                        isHandled = false
                    }
                    9209 -> {
                        // The dialog appears only when the reply has a `message` key. The title
                        // comes from resources, and the link it tries to open is fixed.
                        handled = true
                        if (json.has("message")) {
                            val title = mContext.getResources().getString(R.string.dialog_default_title)
                            val message = AppUtil.getString(json, "message")
                            DialogHelper.showConfirmDialog(mContext, title, message,  { view: View ->
                                (view.tag as CUDialog).dismiss()
                                val uri = Uri.parse("joaralink://certification")
                                var linkName = ""
                                var isValid = true
                                if (uri != null) {
                                    try {
                                        // A link is opened only if its scheme equals
                                        // R.string.belnovex_data_scheme and its upper-cased authority
                                        // names a LinkScheme constant. For example,
                                        // "certification" becomes CERTIFICATION. valueOf throws
                                        // for unknown names, and a null authority throws too; both
                                        // land in the catch.
                                        if (mContext.resources.getString(R.string.belnovex_data_scheme) == uri.scheme) {
                                            linkName = uri.authority.uppercase()
                                            if (LinkScheme.valueOf(linkName) == null) {
                                                isValid = false
                                            }
                                        } else {
                                            isValid = false
                                        }
                                    } catch (e: Exception) {
                                        isValid = false
                                    }
                                } else {
                                    isValid = false
                                }
                                // The name is looked up a second time, so an unknown name is
                                // caught again and nothing opens.
                                if (isValid) {
                                    try {
                                        LinkScheme.valueOf(linkName).open(mContext, uri, false)
                                    } catch (e: IllegalArgumentException) {
                                        // unknown link target
                                    }
                                }
                                // Confirm passes `delayed` true, so `ActivityBookDetail` only sets
                                // `needsRefresh`. Cancel passes false: a detail screen with a null
                                // book finishes, and one with a book shows its no-data dialog.
                                checkFinishErrorCode(errorCode, optAlerts, true)
                            },  { view: View ->
                                (view.tag as CUDialog).dismiss()
                                checkFinishErrorCode(errorCode, optAlerts, false)
                            })
                            errMsg = ""
                            isHandled = handled
                        } else {
                            // Without a message, the tail calls the two-argument finish with
                            // `delayed` true, provided `showAlert` is on.
                            errMsg = ""
                            isHandled = false
                        }
                    }
                    9117,
                    9119 -> {
                        handled = true
                        // Only user info is cleared here; cookie and token stay. The dialog's
                        // title, text and link come from the reply's `data` object.
                        NetworkUtil.clearUserInfo(mContext)
                        if (json.has("data")) {
                            val data = AppUtil.getJsonObject(json, "data")
                            val title = AppUtil.getString(data, "title")
                            val contents = AppUtil.getString(data, "contents_str")
                            val link = AppUtil.getString(data, "link")
                            DialogHelper.showConfirmDialog(mContext, title, contents,  { view: View ->
                                (view.tag as CUDialog).dismiss()
                                // The finish step runs before the link is parsed and opened, so
                                // the screen may already be finishing when the link starts. 9117
                                // and 9119 have no case in `runFinishErrorCode`.
                                checkFinishErrorCode(errorCode, optAlerts, true)
                                val uri = Uri.parse(link)
                                var linkName = ""
                                var isValid = true
                                if (uri != null) {
                                    try {
                                        if (mContext.resources.getString(R.string.belnovex_data_scheme) == uri.scheme) {
                                            linkName = uri.authority.uppercase()
                                            if (LinkScheme.valueOf(linkName) == null) {
                                                isValid = false
                                            }
                                        } else {
                                            isValid = false
                                        }
                                    } catch (e: Exception) {
                                        isValid = false
                                    }
                                } else {
                                    isValid = false
                                }
                                if (isValid) {
                                    try {
                                        LinkScheme.valueOf(linkName).open(mContext, uri, false)
                                    } catch (e: IllegalArgumentException) {
                                        // unknown link target
                                    }
                                }
                            },  { view: View ->
                                (view.tag as CUDialog).dismiss()
                                checkFinishErrorCode(errorCode, optAlerts, false)
                            })
                            errMsg = ""
                            isHandled = handled
                        } else {
                            // Without `data`, the finish step runs at once with `delayed` false.
                            // `isHandled` true then keeps the tail from running it again.
                            checkFinishErrorCode(errorCode, optAlerts, false)
                            errMsg = ""
                            isHandled = true
                        }
                    }
                    else -> {
                        // Unknown codes keep the server message. The tail shows it when
                        // `showAlert` is on, and dismissing it runs the finish step with that
                        // code.
                        if (!AppUtil.isNotEmpty(errMsg)) {
                            errMsg = ""
                        }
                        isHandled = false
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse error replaces the message. `errorCode` may already hold a value if the
            // failure came after it was read, and the finish step then acts on that code.
            errMsg = mContext.resources.getString(R.string.net_error_json)
            if (showAlert) {
                if (AppUtil.isNotEmpty(errMsg)) {
                    DialogHelper.showAlertDialog(mContext, "", errMsg) { view: View ->
                        (view.tag as CUDialog).dismiss()
                        checkFinishErrorCode(errorCode, optAlerts)
                    }
                } else {
                    checkFinishErrorCode(errorCode, optAlerts)
                }
            }
            return false
        } catch (th: Throwable) {
            // Other throwables get the finish step, when `showAlert` is on, before they are
            // rethrown to the caller.
            if (showAlert) {
                if (AppUtil.isNotEmpty("")) {
                    DialogHelper.showAlertDialog(mContext, "", "") { view: View ->
                        (view.tag as CUDialog).dismiss()
                        checkFinishErrorCode(errorCode, optAlerts)
                    }
                } else {
                    checkFinishErrorCode(errorCode, optAlerts)
                }
            }
            throw th
        }
        // On success the finish step uses code 0, so it only shows `OptAlert`s before the method
        // returns true.
        if (isSuccess) {
            if (showAlert) {
                if (AppUtil.isNotEmpty("")) {
                    DialogHelper.showAlertDialog(mContext, "", "") { view: View ->
                        (view.tag as CUDialog).dismiss()
                        checkFinishErrorCode(0, optAlerts)
                    }
                } else {
                    checkFinishErrorCode(0, optAlerts)
                }
            }
            return true
        }
        if (showAlert) {
            // The message alert takes priority. Its dismissal runs the finish step, so that path
            // never checks `isHandled`.
            if (AppUtil.isNotEmpty(errMsg)) {
                DialogHelper.showAlertDialog(mContext, "", errMsg,  { view: View ->
                    (view.tag as CUDialog).dismiss()
                    checkFinishErrorCode(errorCode, optAlerts)
                })
            } else if (!isHandled) {
                checkFinishErrorCode(errorCode, optAlerts)
            }
        }
        return false
    }

    /**
     * Used by plain alerts, shop dialogs and the tail. A set `delayed_optalert` flag is cleared
     * first, so only this one call waits 500 ms before showing `OptAlert`s. The `Handler` needs a
     * `Looper` on the calling thread; without one, `!!` throws. The finish always runs with
     * `delayed` true, and it runs before any delayed alert.
     */
    private fun checkFinishErrorCode(errCode: Int, errArray: JSONArray?) {
        val mContext = ErrorReporter.appContext
        val handler = Handler(Looper.myLooper()!!)
        // A pending OptAlert is shown after a short delay once, then the flag is cleared
        if (PrefUtil.getBoolean(mContext, "delayed_optalert")) {
            PrefUtil.putBoolean(mContext, "delayed_optalert", false)
            handler.postDelayed({ OptAlertManager.showOptAlert(errArray) }, 500L)
        } else {
            OptAlertManager.showOptAlert(errArray)
        }
        runFinishErrorCode(errCode, true)
    }

    /**
     * Shows `OptAlert`s at once and lets the caller choose `delayed`. Dialogs pass true on the
     * proceed button and false on cancel.
     */
    private fun checkFinishErrorCode(errCode: Int, errArray: JSONArray?, delayed: Boolean) {
        OptAlertManager.showOptAlert(errArray)
        runFinishErrorCode(errCode, delayed)
    }

    private fun runFinishErrorCode(errCode: Int, delayed: Boolean) {
        // Zero and negative codes do nothing, which is how success, null replies and reset codes
        // avoid closing any screen.
        if (errCode > 0) {
            val context = ErrorReporter.appContext
            val isLoginFinish: Boolean
            // Decides whether the current screen closes outright. Codes 9201, 9202 and 9204 have
            // no case of their own in `checkBelnovexErrorCode` and arrive here through its `else`
            // branch. For example, 9001 on `ActivityHome` sets `isLoginFinish` true, and the home
            // screen calls `finish()`.
            when (errCode) {
                9201,
                9202,
                9204 ->
                    isLoginFinish = context is ActivityViewerV2
                9203,
                9915 -> {
                    isLoginFinish = context is ActivityViewerV2 && context.book == null
                }
                9110,
                9111,
                9112,
                9200,
                9206 ->
                    isLoginFinish = context is ActivityViewerV2 && !delayed &&
                            context.book == null
                9209 ->
                    isLoginFinish = context is ActivityBookDetail && !delayed &&
                            context.getBook() == null
                9001,
                9071 -> isLoginFinish = true
                else -> isLoginFinish = false
            }
            // A context that is not an `Activity` is left untouched.
            if (context is Activity) {
                // The link, log-out and auto-login screens close on every positive code, whatever
                // `isLoginFinish` says.
                if (context is ActivityLink ||
                    context is ActivityLogOut || context is ActivityLogInAuto ||
                    isLoginFinish) {
                    // The viewer receives the code through `finishWithCode`; other screens just
                    // finish.
                    if (context is ActivityViewerV2)
                        context.finishWithCode(errCode)
                    else
                        context.finish()
                } else if (context is ActivityIntro) {
                    // Startup screens only move on once they report ready or loaded. Otherwise the
                    // code changes nothing on them.
                    if (context.isReady()) {
                        context.start()
                    }
                } else if (context is ActivityHome) {
                    if (context.isLoaded()) {
                        context.openNext()
                    }
                } else if (context is ActivityMain) {
                    if (context.isReady()) {
                        context.start()
                    }
                } else if (context is ActivityBookDetail) {
                    // Reached only when `isLoginFinish` is false. For example, 9206 with `delayed`
                    // false on a detail screen with a null book gives false above, because that
                    // case only matches the viewer, so `exitDetail()` runs here. A code with no
                    // case of its own, such as 9101, shows the no-data dialog.
                    when (errCode) {
                        9204, 9206 ->
                            if (!delayed && context.getBook() == null) {
                                context.exitDetail()
                            }
                        9209 ->
                            if (delayed)
                                context.needsRefresh = true
                            else
                                context.showNoDataDialog()
                        else ->
                            context.showNoDataDialog()
                    }
                }
            }
        }
    }

    /**
     * Maps the shop `type` to a config code, with an empty string for any unknown type.
     */
    private fun handleMarketPlace(context: Context, type: String) {
        val configName: String
        configName = when (type) {
            "딱지" -> ConfigManager.getConfigCode("web_belnovex_site_itemshop_cash")
            "이용권" -> ConfigManager.getConfigCode("web_belnovex_site_itemshop_voucher")
            "후원쿠폰" -> ConfigManager.getConfigCode("web_belnovex_site_itemshop_package")
            else -> ""
        }
        // "pre" builds open the item shop page in the browser
        if ("app" == "pre") {
            val url = configName.replace("\$1", "", false)
            val uri = Uri.parse(AppUtil.getUrl(context, url))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = uri
            context.startActivity(intent)
            val activity = context as Activity
            activity.overridePendingTransition(0, 0)
        } else {
            // Picks the shop opener from `type` and always passes `"app"`. Any other `type` starts
            // nothing.
            when (type) {
                "딱지" -> NetworkUtil.openCashShop(context, "app")
                "이용권" -> NetworkUtil.openVoucherShop(context, "app")
                "후원쿠폰" -> NetworkUtil.openPackageShop(context, "app")
            }
        }
    }
}
