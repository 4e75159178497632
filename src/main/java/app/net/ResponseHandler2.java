/*
 * Turns raw network responses into on-screen reactions. handleResponse parses the JSON body and
 * records the server date. For a non-success status it clears login data, shows dialogs or toasts,
 * or opens other screens, depending on the numeric error code. Every path reads the current screen
 * from DialogManager's shared context at the moment of the call, so dialogs, activity starts and
 * finishes act on whatever context that singleton holds then. Dialog callbacks and the common
 * fallback lead into showOptAlert or queueOptAlert, which display the OptAlert array and pass the
 * same code to finishForErrorCode, which decides whether the current Activity is finished, exited
 * or flagged.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

import com.belnovex.mobile.ActivityHome;
import com.belnovex.mobile.ActivityLink;
import com.belnovex.mobile.ActivityLogInAuto;
import com.belnovex.mobile.ActivityLogOut;
import com.belnovex.mobile.ActivityEltetec;
import com.belnovex.mobile.ApplicationBELNOVEX;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;
import com.belnovex.mobile.itemShop.ActivityItemShop;
import com.belnovex.mobile.viewer.ActivityViewerV2;

import app.auth2.UserManager;
import app.deeplink.DeepLinkType;
import kotlin.jvm.functions.Function0;
import app.popup.OptAlertManager;
import app.prefs.MainMenuConfig;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseHandler2 {

    // -------------------------------------------------------------------------
    // optAlert helpers
    // -------------------------------------------------------------------------

    /**
     * Shows the optional server alerts, then closes the current screen if the error code
     * requires it.
     */
    public static void showOptAlert(int errorCode, JSONArray optAlertArray, boolean showNoticeDialog) {
        // The alerts are handed over before finishForErrorCode runs, so they are queued while the
        // current screen still exists; showNoticeDialog becomes the showUI flag of the finish
        // step, which changes the outcome for 9209 and the 9110 group.
        OptAlertManager.INSTANCE.showFromJson(optAlertArray);
        finishForErrorCode(errorCode, showNoticeDialog);
    }

    /**
     * Like {@link #showOptAlert}, but while the {@code delayed_optalert} pref is set the
     * alerts are shown 500 ms later, and the pref is cleared.
     */
    public static void queueOptAlert(int errorCode, JSONArray optAlertArray) {
        Context context = DialogManager.INSTANCE.context;
        // The handler is bound to the calling thread's looper, so the 500 ms post runs back on
        // that thread; this method expects to be called on a thread with a looper, such as the
        // main thread.
        Handler handler = new Handler(Looper.myLooper());

        // The preference works as a one-shot flag: it is cleared before posting, so only the first
        // call after it is set is delayed and later calls show their alerts at once.
        if (PrefsHelper.getBoolean(context, "delayed_optalert")) {
            PrefsHelper.putBoolean(context, "delayed_optalert", false);
            handler.postDelayed(() -> {
                OptAlertManager.INSTANCE.showFromJson(optAlertArray);
            }, 500L);
        } else {
            OptAlertManager.INSTANCE.showFromJson(optAlertArray);
        }
        // finishForErrorCode runs immediately in both branches, so with the delay the screen may
        // already be finished or exited when the alerts appear 500 ms later. showUI is fixed to
        // true here, so for example 9209 on a book detail screen sets its auth-in-progress flag
        // instead of calling exitActivityNonContents.
        finishForErrorCode(errorCode, true);
    }

    // -------------------------------------------------------------------------
    // handleResponse
    // -------------------------------------------------------------------------

    /**
     * Parses an API/web {@link HttpResponse2} and, for error statuses, shows the dialogs and
     * alerts for known error codes.
     *
     * @param response                raw API response
     * @param showUI                  whether to show alert dialogs
     * @param honorTopAlertIfPossible whether to read the {@code OptAlert} array of the response
     * @return {@code true} if the response status is 1
     */
    public static boolean handleResponse(HttpResponse2 response, boolean showUI, boolean honorTopAlertIfPossible) {
        // A context that is an Activity already finishing makes the method return false with no UI
        // at all; a non-Activity context passes this check.
        Context context = DialogManager.INSTANCE.context;
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }

        // A null response means no body arrived; the alerts are queued with code 0 and a null
        // array only when the network type is not "TYPE_NONE", and code 0 makes finishForErrorCode
        // return without closing anything.
        if (response == null) {
            if (!AppUtils.getNetworkTypeName(context).equals("TYPE_NONE")) {
                queueOptAlert(0, null);
            }
            return false;
        }

        // These values are read by the finally block: a message with text gets a dialog, otherwise
        // the alert array is queued unless isHandled was set.
        JSONArray optAlertArray = null;
        String message = "";
        int errorCode = 0;
        // set once a dialog has taken over the error, so no common alert is queued
        boolean isHandled = false;

        // Any exception from parsing or from the switch below, including a missing or non-integer
        // "status", lands in the catch; the finally block still runs afterwards.
        try {
            JSONObject jsonRoot = new JSONObject(response.body);
            // source is compared with equals on the field itself, so a null source throws here and
            // is treated like a malformed body.
            boolean isApiSource = response.source.equals("api");

            // The server date is stored only for "api" responses and only when the field has text,
            // so an empty value never overwrites the stored one.
            if (isApiSource
                    && AppUtils.hasText(AppUtils.optStringSafe("server_date", jsonRoot))) {
                PrefsHelper.putString(context,
                        "bool_app_info_server_date",
                        AppUtils.optStringSafe("server_date", jsonRoot));
            }

            // The array is read before the status check so the finally block can use it even for a
            // successful response; a non-array "OptAlert" value leaves it null.
            if (honorTopAlertIfPossible
                    && jsonRoot.has("OptAlert")
                    && jsonRoot.get("OptAlert") instanceof JSONArray) {
                optAlertArray = jsonRoot.getJSONArray("OptAlert");
            }

            // Returning here still runs the finally block. With showUI true, errorCode 0 and an
            // empty message, it queues the alert array with code 0, so the OptAlert entries of a
            // successful response are shown and nothing is finished.
            if (jsonRoot.getInt("status") == 1) {
                return true;
            }

            // Without "error_code" the code stays 0, which falls to the default branch and is
            // ignored by finishForErrorCode.
            if (jsonRoot.has("error_code")) {
                errorCode = jsonRoot.getInt("error_code");
            }
            String serverMessage = jsonRoot.has("message") ? jsonRoot.getString("message") : "";
            // Final copies let the dialog callbacks capture the code and array, since errorCode
            // itself is reassigned in the 9110 branch.
            final int code = errorCode;
            final JSONArray alerts = optAlertArray;

            switch (errorCode) {

                case 9110:
                case 9111:
                    // Both codes act only when a valid token is held. With a token, user data is
                    // cleared and the auto-login preference chooses between the auto-login screen
                    // and a login dialog. Without one, the code is reset.
                    if (UserManager.hasValidToken(context)) {
                        UserManager.clearUserData(context);
                        // With auto-login on, 9111 clears both auto-login records, flags the main
                        // menu for refresh and shows the server message dialog. 9110 starts the
                        // auto-login screen without animation and leaves isHandled false, so the
                        // finally block also queues its alerts with code 9110.
                        if (PrefsHelper.getBoolean(context, "bool_login_auto")) {
                            if (errorCode == 9111) {
                                UserManager.clearAutoLogin(context);
                                UserManager.clearSocialAutoLogin(context);
                                MainMenuConfig.INSTANCE.needsRefresh = true;

                                // The first callback shows the alerts with showUI false. The
                                // second finishes the captured Activity, opens the LOGIN link
                                // type, then shows the alerts with showUI true. showOptAlert
                                // re-reads DialogManager's context, so its finish step acts on
                                // whatever that holds then, not necessarily the Activity just
                                // finished.
                                BelnovexAlertDialog.INSTANCE.showDialog(
                                        context, false, null, "", serverMessage,
                                        "", "", "", "", "", "",
                                        null, null, null, null,
                                        new Function0() {
                                            @Override
                                            public Object invoke() {
                                                showOptAlert(code, alerts, false);
                                                return null;
                                            }
                                        },
                                        new Function0() {
                                            @Override
                                            public Object invoke() {
                                                ((Activity) context).finish();
                                                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                                                        BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN, "", null);
                                                showOptAlert(code, alerts, true);
                                                return null;
                                            }
                                        },
                                        null);
                                // Setting isHandled stops the finally block from queueing the
                                // alerts too, because the dialog callbacks already show them.
                                isHandled = true;

                            } else {
                                // The cast requires the context to be an Activity;
                                // overridePendingTransition(0, 0) suppresses the transition
                                // animation.
                                context.startActivity(new Intent(context, ActivityLogInAuto.class));
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        } else {
                            // Without auto-login, both codes get the same dialog and callbacks as
                            // the 9111 path, but the auto-login records and the menu flag are left
                            // untouched.
                            BelnovexAlertDialog.INSTANCE.showDialog(
                                    context, false, null, "", serverMessage,
                                    "", "", "", "", "", "",
                                    null, null, null, null,
                                    new Function0() {
                                        @Override
                                        public Object invoke() {
                                            showOptAlert(code, alerts, false);
                                            return null;
                                        }
                                    },
                                    new Function0() {
                                        @Override
                                        public Object invoke() {
                                            ((Activity) context).finish();
                                            BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                                                    BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN, "", null);
                                            showOptAlert(code, alerts, true);
                                            return null;
                                        }
                                    },
                                    null);
                            isHandled = true;
                        }
                    } else {
                        // With code 0 the finally block still queues the alerts, but
                        // finishForErrorCode then returns at once.
                        errorCode = 0;
                    }
                    break;

                case 9101:
                case 9113:
                case 9116:
                    // These codes clear login data unconditionally and only carry the server
                    // message forward. The finally block then shows it in a dialog whose callback
                    // queues the alerts, or queues them directly when the message is empty.
                    UserManager.clearUserData(context);
                    UserManager.clearAutoLogin(context);
                    UserManager.clearSocialAutoLogin(context);
                    if (AppUtils.hasText(serverMessage)) {
                        message = serverMessage;
                    }
                    break;

                case 9112:
                case 9200:
                case 9206:
                    UserManager.clearUserData(context);
                    UserManager.clearAutoLogin(context);
                    UserManager.clearSocialAutoLogin(context);
                    // Login data is cleared even when showUI is false; only the dialog depends on
                    // it, and with showUI false the finally block shows nothing either.
                    if (showUI) {
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "", serverMessage,
                                "", "", "", "", "", "",
                                null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        showOptAlert(code, alerts, false);
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        ((Activity) context).finish();
                                        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                                                BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN, "", null);
                                        showOptAlert(code, alerts, true);
                                        return null;
                                    }
                                },
                                null);
                        isHandled = true;
                    }
                    break;

                case 9083:
                    if (showUI) {
                        // The fixed-text dialog has a single callback that does nothing, so for
                        // this code the alerts are never shown and no finish step runs, whether or
                        // not showUI is set.
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "",
                                "대여권이 만료되어 사용할 수 없습니다.",
                                "", "", "", "", "", "",
                                null, null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        return null;
                                    }
                                },
                                null);
                        isHandled = true;
                    }
                    break;

                case 9117:
                case 9119:
                    UserManager.clearUserData(context);
                    // Unlike most cases, this dialog is not gated by showUI. Without data, the
                    // alerts are shown immediately and isHandled is set.
                    if (jsonRoot.has("data")) {
                        // Title, body and link come from the title, contents_str and link fields
                        // of the "data" object.
                        JSONObject dataObj = AppUtils.optJsonObjectSafe("data", jsonRoot);
                        String title = AppUtils.optStringSafe("title", dataObj);
                        String contents = AppUtils.optStringSafe("contents_str", dataObj);
                        final String link = AppUtils.optStringSafe("link", dataObj);
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null,
                                title,
                                contents,
                                "", "", "", "", "", "",
                                null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        showOptAlert(code, alerts, false);
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        // The alerts are shown before the link is opened. The link
                                        // opens only when its scheme equals
                                        // R.string.belnovex_data_scheme.
                                        showOptAlert(code, alerts, true);
                                        Uri uri = Uri.parse(link);
                                        String linkType = "";
                                        boolean isKnownLink = false;
                                        if (uri != null) {
                                            try {
                                                if (context.getResources().getString(R.string.belnovex_data_scheme)
                                                        .equals(uri.getScheme())) {
                                                    // The authority is upper-cased in the root locale to
                                                    // match enum constant names, so an authority "abc"
                                                    // is looked up as ABC. valueOf throws for a name
                                                    // that is no constant, and a null authority throws
                                                    // too; the catch leaves isKnownLink false, so
                                                    // nothing opens.
                                                    linkType = uri.getAuthority().toUpperCase(Locale.ROOT);
                                                    isKnownLink = DeepLinkType.valueOf(linkType) != null;
                                                }
                                            } catch (Exception ignored) {
                                                // not a supported link
                                            }
                                        }
                                        if (isKnownLink) {
                                            try {
                                                // The same name is looked up again; open receives
                                                // the full Uri and false.
                                                DeepLinkType.valueOf(linkType).open(context, uri, false);
                                            } catch (IllegalArgumentException ignored) {
                                                // not a supported link
                                            }
                                        }
                                        return null;
                                    }
                                },
                                null);
                    } else {
                        // Here the alerts are shown with showUI false. These codes are not in
                        // finishForErrorCode's switch, so only link, logout or auto-login screens
                        // are finished, or a book detail screen gets exitActivityNonContents.
                        showOptAlert(errorCode, optAlertArray, false);
                    }
                    // Set in both branches, so the finally block never queues these alerts again.
                    isHandled = true;
                    break;

                case 9203:
                    if (showUI) {
                        // The body text comes from a string resource; the first callback queues
                        // the alerts through queueOptAlert, so the one-shot delay preference is
                        // honoured.
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "",
                                context.getResources().getString(R.string.itemshop_notice_buy_voucher),
                                "", "", "", "", "", "",
                                null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        queueOptAlert(code, alerts);
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        // A value other than "Y" (case ignored) dismisses the
                                        // dialog and posts the verification runnable to the
                                        // current thread's looper, so it runs after this callback
                                        // returns. A verified user gets the item shop opened on
                                        // the Ticket type with NO_HISTORY, which keeps it out of
                                        // the back stack.
                                        if (!PrefsHelper.getString(context,
                                                "str_user_is_member_verify")
                                                .equalsIgnoreCase("Y")) {
                                            BelnovexAlertDialog.INSTANCE.dismissDialog();
                                            new Handler().post(new VerifyDialogRunnable(context));
                                        } else {
                                            Intent intent = new Intent(context, ActivityItemShop.class);
                                            intent.putExtra("type",
                                                    ActivityItemShop.ItemShopType.Ticket);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            context.startActivity(intent);
                                        }
                                        // Alerts are queued on both paths after the next screen is
                                        // started, and a purchase screen held as the captured
                                        // context is finished afterwards.
                                        queueOptAlert(code, alerts);
                                        if (context instanceof ActivityBookDetailPurchase) {
                                            ((ActivityBookDetailPurchase) context).finish();
                                        }
                                        return null;
                                    }
                                },
                                null);
                        isHandled = true;
                    }
                    break;

                case 9209:
                    // This dialog depends on a "message" field, not on showUI, so it can appear
                    // even when the caller asked for no UI. Without a message, isHandled stays
                    // false and the finally block queues the alerts when showUI is true.
                    if (jsonRoot.has("message")) {
                        String title = context.getResources().getString(R.string.dialog_default_title);
                        String text = AppUtils.optStringSafe("message", jsonRoot);
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, title, text,
                                "", "", "", "", "", "",
                                null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        showOptAlert(code, alerts, false);
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        // This fixed link is opened only when
                                        // R.string.belnovex_data_scheme equals "joaralink". Otherwise
                                        // only the alerts are shown.
                                        Uri uri = Uri.parse("joaralink://certification");
                                        String linkType = "";
                                        boolean isKnownLink = false;
                                        if (uri != null) {
                                            try {
                                                if (context.getResources().getString(R.string.belnovex_data_scheme)
                                                        .equals(uri.getScheme())) {
                                                    linkType = uri.getAuthority().toUpperCase(Locale.ROOT);
                                                    isKnownLink = DeepLinkType.valueOf(linkType) != null;
                                                }
                                            } catch (Exception ignored) {
                                                // not a supported link
                                            }
                                        }
                                        if (isKnownLink) {
                                            try {
                                                DeepLinkType.valueOf(linkType).open(context, uri, false);
                                            } catch (IllegalArgumentException ignored) {
                                                // not a supported link
                                            }
                                        }
                                        // Unlike the 9117 link path, the alerts here are shown
                                        // after the link is opened.
                                        showOptAlert(code, alerts, true);
                                        return null;
                                    }
                                },
                                null);
                        isHandled = true;
                    }
                    break;

                case 9915:
                    if (showUI) {
                        // The cash notice has two labelled buttons and three callbacks; with
                        // showUI false nothing appears at all, because the finally block is gated
                        // the same way.
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "",
                                context.getResources().getString(R.string.itemshop_notice_buy_cash),
                                "", "", "", "", "충전", "구매", null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        // The first button opens ActivityEltetec. The third
                                        // callback is a no-op, so dismissing that way shows no
                                        // alerts.
                                        context.startActivity(new Intent(context, ActivityEltetec.class));
                                        queueOptAlert(code, alerts);
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        // Same verification check as 9203, but the unverified path
                                        // posts the confirm runnable and the verified path opens
                                        // the item shop on the Voucher type.
                                        if (!PrefsHelper.getString(context,
                                                "str_user_is_member_verify")
                                                .equalsIgnoreCase("Y")) {
                                            BelnovexAlertDialog.INSTANCE.dismissDialog();
                                            new Handler().post(new ConfirmDialogRunnable(context));
                                        } else {
                                            Intent intent = new Intent(context, ActivityItemShop.class);
                                            intent.putExtra("type",
                                                    ActivityItemShop.ItemShopType.Voucher);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            context.startActivity(intent);
                                        }
                                        queueOptAlert(code, alerts);
                                        if (context instanceof ActivityBookDetailPurchase) {
                                            ((ActivityBookDetailPurchase) context).finish();
                                        }
                                        return null;
                                    }
                                },
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        return null;
                                    }
                                });
                        isHandled = true;
                    }
                    break;

                // These codes leave the message empty and isHandled false, so with showUI the
                // finally block queues the alerts with the code itself. For example, 9202 on a
                // book detail screen ends in exitActivityNonContents.
                case 9202:
                case 9205:
                case 9917:
                case 9922:
                case 9925:
                case 9929:
                case 9930:
                case 9934:
                    // only the common alert below
                    break;

                // Unlisted codes, including 0 when "error_code" is absent, show the server message
                // when it has text. The toast codes 9401, 9347 and 9343 land here too, but the
                // finally block tests them first, so their message and alerts are not shown.
                default:
                    if (AppUtils.hasText(serverMessage)) {
                        message = serverMessage;
                    }
                    break;
            }

        } catch (Exception e) {
            // The message and isHandled are only set at the ends of switch cases, so here they are
            // still empty and false. Only on the dev server, and only when "<html" occurs after
            // the first character, is the failure recorded on the response; the finally block then
            // queues the alerts.
            if (AppUtils.isDevServer() && response.body.indexOf("<html") > 0) {
                Toast.makeText(context, "ERROR - ACRA 확인", Toast.LENGTH_SHORT).show();
                response.error = e;
                response.rawResponse = "[NET_STATUS_RESULT_ERROR_HTTP : "
                        + response.body + "]";
            } else {
                // Every other parse failure puts the generic JSON error string into message, which
                // the finally block shows in a dialog unless errorCode already holds a toast code.
                message = ApplicationBELNOVEX.instance.getResources()
                        .getString(R.string.net_error_json);
            }
        } finally {
            // Runs for every non-null response, including the status 1 return; with showUI false
            // nothing is shown here, though dialogs opened in the switch for 9117, 9119 and 9209
            // are unaffected.
            if (showUI) {
                final int code = errorCode;
                final JSONArray alerts = optAlertArray;
                // The three fixed-text toasts take precedence over any message and skip the alerts
                // entirely.
                if (errorCode == 9401) {
                    Toast.makeText(context, "오늘은 이미 받으셨습니다.", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 9347) {
                    BelnovexToast.INSTANCE.showToast(context, "이미 다른 계정과 연동된 소셜 로그인 계정이에요", null);
                } else if (errorCode == 9343) {
                    BelnovexToast.INSTANCE.showToast(context, "소셜로그인 계정은 최소 1개의 소셜로그인을 남겨두어야 합니다.", null);
                } else if (AppUtils.hasText(message)) {
                    // On the dev server the code is prefixed and response.message appended, so
                    // code 9101 with message "A" and response message "B" reads "[9101]\nAB"; both
                    // variants queue the alerts from their callback.
                    if (AppUtils.isDevServer()) {
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "",
                                "[" + errorCode + "]\n" + message + response.message,
                                "", "", "", "", "", "",
                                null, null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        queueOptAlert(code, alerts);
                                        return null;
                                    }
                                },
                                null);
                    } else {
                        BelnovexAlertDialog.INSTANCE.showDialog(
                                context, false, null, "", message,
                                "", "", "", "", "", "",
                                null, null, null, null, null,
                                new Function0() {
                                    @Override
                                    public Object invoke() {
                                        queueOptAlert(code, alerts);
                                        return null;
                                    }
                                },
                                null);
                    }
                } else if (!isHandled) {
                    // Reached when there is no message and no dialog took over, for example the
                    // 9110 auto-login path, the 9202 group, a successful status, or a 9110 or 9111
                    // reset to 0.
                    queueOptAlert(errorCode, optAlertArray);
                }
            }
        }

        // Any non-success status, parse failure or finishing screen ends in false; only status 1
        // returns true.
        return false;
    }

    // -------------------------------------------------------------------------
    // finishForErrorCode
    // -------------------------------------------------------------------------

    /**
     * Some cases should finish the current Activity.
     */
    public static void finishForErrorCode(int errorCode, boolean showUI) {
        // Zero and negative codes never finish anything; success, null responses and the reset
        // 9110/9111 path pass code 0.
        if (errorCode <= 0) {
            return;
        }

        // Read at call time, so when called from a delayed or dialog callback this may not be the
        // screen that made the request.
        Context context = DialogManager.INSTANCE.context;
        boolean shouldCloseContext = false;

        // Only these codes can set shouldCloseContext: 9001 and 9071 set it on any screen, the
        // others depending on screen type, viewer chapter, book info and showUI. For example, 9206
        // with showUI false on a viewer with no chapter closes it, but with showUI true does not.
        switch (errorCode) {
            case 9001:
            case 9071:
                shouldCloseContext = true;
                break;

            case 9201:
            case 9204:
                shouldCloseContext = context instanceof ActivityViewerV2;
                break;

            case 9203:
            case 9915:
                shouldCloseContext = (context instanceof ActivityViewerV2)
                        && ((ActivityViewerV2) context).chapter == null;
                break;

            case 9209:
                shouldCloseContext = !showUI && (context instanceof ActivityBookDetail)
                        && ((ActivityBookDetail) context).getBookDetailInfo() == null;
                break;

            case 9110:
            case 9111:
            case 9112:
            case 9200:
            case 9206:
                shouldCloseContext = !showUI && (context instanceof ActivityViewerV2)
                        && ((ActivityViewerV2) context).chapter == null;
                break;
        }

        // The type check follows the switch, so a non-Activity context returns here even when
        // shouldCloseContext is true.
        if (!(context instanceof Activity)) {
            return;
        }

        // Link, logout and auto-login screens are closed for any positive code, as is any screen
        // the switch marked.
        if (context instanceof ActivityLink
                || context instanceof ActivityLogOut
                || context instanceof ActivityLogInAuto
                || shouldCloseContext) {
            // A viewer is left through exitViewer rather than a plain finish.
            if (context instanceof ActivityViewerV2) {
                ((ActivityViewerV2) context).exitViewer();
            } else {
                ((Activity) context).finish();
            }
        } else if (!(context instanceof ActivityHome)) {
            // Home never reacts here, and of the remaining screens only book detail does. For 9204
            // and 9206 it exits only with showUI false and no book info loaded; a 9209 with showUI
            // false and no info never gets here, because the switch already marked it for
            // finishing above.
            if (context instanceof ActivityBookDetail) {
                if (errorCode != 9204 && errorCode != 9206) {
                    // Every other code, including 9209 without showUI, calls
                    // exitActivityNonContents; 9209 with showUI only sets the auth-in-progress
                    // flag.
                    if (errorCode == 9209 && showUI) {
                        ((ActivityBookDetail) context).setAuthInProgress(true);
                    } else {
                        ((ActivityBookDetail) context).exitActivityNonContents();
                    }
                } else if (!showUI
                        && ((ActivityBookDetail) context).getBookDetailInfo() == null) {
                    ((ActivityBookDetail) context).exitActivity();
                }
            }
        }
    }

}
