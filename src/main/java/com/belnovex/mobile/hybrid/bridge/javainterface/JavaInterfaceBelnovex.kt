/*
 * Routes calls from a WebView page's JavaScript to native handler classes, one script-visible
 * method per message name. Each method takes the JSON text the page sends, builds a fresh handler
 * around the shared BridgeManager and passes that text to the handler's jsToNative. The method
 * returns nothing itself. The manager given to the constructor is the only state this class holds,
 * and every handler receives that same instance. Parsing, validation and any reply to the page
 * happen inside the handlers, not here.
 */
package com.belnovex.mobile.hybrid.bridge.javainterface

import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridges.BelnovexAlarmCenterCount
import com.belnovex.mobile.hybrid.bridges.BelnovexApiInfo
import com.belnovex.mobile.hybrid.bridges.BelnovexApiParams
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthApple
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthFacebook
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthGoogle
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthKakao
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthNaver
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthX
import com.belnovex.mobile.hybrid.bridges.BelnovexCallbackAndroidBackPressed
import com.belnovex.mobile.hybrid.bridges.BelnovexCheckWifiEnable
import com.belnovex.mobile.hybrid.bridges.BelnovexClearHistory
import com.belnovex.mobile.hybrid.bridges.BelnovexEbookDownloadInfo
import com.belnovex.mobile.hybrid.bridges.BelnovexEbookFileDelete
import com.belnovex.mobile.hybrid.bridges.BelnovexEbookInfoToDownload
import com.belnovex.mobile.hybrid.bridges.BelnovexInappSubscribeInfo
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenAlarmCenterPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenAndroidFinishPopup
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenCertPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenItemshopPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenLinkInExternal
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenLoginPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenMyPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenOfferwallPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenSharePopup
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenSignupPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenSystemSettings
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenViewerPage
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenWebtoonPage
import com.belnovex.mobile.hybrid.bridges.BelnovexPreviewOpened
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidBackPressed
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidBackkeyEvent
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidPreviewClose
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAuthToken
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterBookPreviewMode
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterEbookDownloadStatus
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageReload
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPushData
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterViewMode
import com.belnovex.mobile.hybrid.bridges.BelnovexSettingsInfo
import com.belnovex.mobile.hybrid.bridges.BelnovexSignedInfo
import com.belnovex.mobile.hybrid.bridges.BelnovexSignout
import com.belnovex.mobile.hybrid.bridges.BelnovexWebviewInit
import com.belnovex.mobile.hybrid.bridges.popup.BelnovexPopupAlert
import com.belnovex.mobile.hybrid.bridges.popup.BelnovexPopupConfirm
import com.belnovex.mobile.hybrid.bridges.popup.BelnovexToastShow

class JavaInterfaceBelnovex(private val manager: BridgeManager) {

    /**
     * Script calls this one as BelnovexToastShow, not in snake_case like the rest. Inside it,
     * BelnovexToastShow(manager) resolves to the imported class's constructor only because this
     * member takes a String. A member overload taking a BridgeManager would capture the call
     * instead.
     */
    @android.webkit.JavascriptInterface
    fun BelnovexToastShow(jsonString: String) {
        // A new handler is built on every call, so values stored in a handler instance's own
        // fields are gone by the next message. Anything that must last between calls has to be
        // kept through manager or somewhere outside the handler instance.
        BelnovexToastShow(manager).jsToNative(jsonString)
    }

    /**
     * From here on the methods are in alphabetical order of their script names, which makes a
     * handler easy to find and shows where a new one belongs. The toast method above stands
     * outside that order.
     */
    @android.webkit.JavascriptInterface
    fun alarm_center_count(jsonString: String) {
        BelnovexAlarmCenterCount(manager).jsToNative(jsonString)
    }

    /**
     * jsonString is declared non-null, so if the value reaching Kotlin is null, Kotlin's parameter
     * null check throws before the handler is built. The same holds for every method in this
     * class.
     */
    @android.webkit.JavascriptInterface
    fun api_info(jsonString: String) {
        BelnovexApiInfo(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun api_params(jsonString: String) {
        BelnovexApiParams(manager).jsToNative(jsonString)
    }

    /**
     * Each auth_ name has its own handler class, except the two names that share BelnovexAuthX
     * below. Adding a provider needs both a new handler class and a new annotated method here,
     * since script can only call names declared in this class.
     */
    @android.webkit.JavascriptInterface
    fun auth_apple(jsonString: String) {
        BelnovexAuthApple(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun auth_facebook(jsonString: String) {
        BelnovexAuthFacebook(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun auth_google(jsonString: String) {
        BelnovexAuthGoogle(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun auth_kakao(jsonString: String) {
        BelnovexAuthKakao(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun auth_naver(jsonString: String) {
        BelnovexAuthNaver(manager).jsToNative(jsonString)
    }

    /**
     * auth_twitter and auth_x both go to BelnovexAuthX, so removing either name breaks pages that
     * still call it.
     */
    @android.webkit.JavascriptInterface
    fun auth_twitter(jsonString: String) {
        BelnovexAuthX(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun auth_x(jsonString: String) {
        BelnovexAuthX(manager).jsToNative(jsonString)
    }

    /**
     * callback_android_back_pressed, register_android_back_pressed and
     * register_android_backkey_event are three separate script names with three separate handler
     * classes. A change to back-key handling on the page side may therefore need checking in all
     * three.
     */
    @android.webkit.JavascriptInterface
    fun callback_android_back_pressed(jsonString: String) {
        BelnovexCallbackAndroidBackPressed(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun check_wifi_enable(jsonString: String) {
        BelnovexCheckWifiEnable(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun clear_history(jsonString: String) {
        BelnovexClearHistory(manager).jsToNative(jsonString)
    }

    /**
     * The three ebook_ names and register_ebook_download_status go to four different handlers
     * rather than one entry with a mode field, so the page selects behavior by which method it
     * calls.
     */
    @android.webkit.JavascriptInterface
    fun ebook_download_info(jsonString: String) {
        BelnovexEbookDownloadInfo(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun ebook_file_delete(jsonString: String) {
        BelnovexEbookFileDelete(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun ebook_info_to_download(jsonString: String) {
        BelnovexEbookInfoToDownload(manager).jsToNative(jsonString)
    }

    /**
     * The string is passed unchanged, as everywhere in this class. Whatever a handler needs must
     * already be inside jsonString, because nothing is added or checked at this layer.
     */
    @android.webkit.JavascriptInterface
    fun inapp_subscribe_info(jsonString: String) {
        BelnovexInappSubscribeInfo(manager).jsToNative(jsonString)
    }

    /**
     * Every open_ method passes the JSON through untouched, so any page, identifier or option its
     * handler acts on must come from the script's payload. This class contributes only manager.
     */
    @android.webkit.JavascriptInterface
    fun open_alarm_center_page(jsonString: String) {
        BelnovexOpenAlarmCenterPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_android_finish_popup(jsonString: String) {
        BelnovexOpenAndroidFinishPopup(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_cert_page(jsonString: String) {
        BelnovexOpenCertPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_itemshop_page(jsonString: String) {
        BelnovexOpenItemshopPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_link_in_external(jsonString: String) {
        BelnovexOpenLinkInExternal(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_login_page(jsonString: String) {
        BelnovexOpenLoginPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_my_page(jsonString: String) {
        BelnovexOpenMyPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_offerwall_page(jsonString: String) {
        BelnovexOpenOfferwallPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_share_popup(jsonString: String) {
        BelnovexOpenSharePopup(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_signup_page(jsonString: String) {
        BelnovexOpenSignupPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_system_settings(jsonString: String) {
        BelnovexOpenSystemSettings(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_viewer_page(jsonString: String) {
        BelnovexOpenViewerPage(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun open_webtoon_page(jsonString: String) {
        BelnovexOpenWebtoonPage(manager).jsToNative(jsonString)
    }

    /**
     * The script names podty_popup_alert and podty_popup_confirm differ from their handlers,
     * BelnovexPopupAlert and BelnovexPopupConfirm in the popup package, so search by both when tracing a
     * call.
     */
    @android.webkit.JavascriptInterface
    fun podty_popup_alert(jsonString: String) {
        BelnovexPopupAlert(manager).jsToNative(jsonString)
    }

    /**
     * Like every method here, this returns Unit, so the script gets undefined as the call's value.
     * Any answer has to come back through what BelnovexPopupConfirm does with manager, not through
     * this return.
     */
    @android.webkit.JavascriptInterface
    fun podty_popup_confirm(jsonString: String) {
        BelnovexPopupConfirm(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun preview_opened(jsonString: String) {
        BelnovexPreviewOpened(manager).jsToNative(jsonString)
    }

    /**
     * The register_ methods below also pass their JSON straight through. Whatever a page registers
     * is handled and kept by the handler classes or by manager, not by this class, whose only
     * field is manager.
     */
    @android.webkit.JavascriptInterface
    fun register_android_back_pressed(jsonString: String) {
        BelnovexRegisterAndroidBackPressed(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_android_backkey_event(jsonString: String) {
        BelnovexRegisterAndroidBackkeyEvent(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_android_preview_close(jsonString: String) {
        BelnovexRegisterAndroidPreviewClose(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_auth_token(jsonString: String) {
        BelnovexRegisterAuthToken(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_book_preview_mode(jsonString: String) {
        BelnovexRegisterBookPreviewMode(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_dark_mode(jsonString: String) {
        BelnovexRegisterDarkMode(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_ebook_download_status(jsonString: String) {
        BelnovexRegisterEbookDownloadStatus(manager).jsToNative(jsonString)
    }

    /**
     * The script name ends in joaralink and its handler is BelnovexRegisterPageMoveByJoaralink, so
     * searching by either finds the other.
     */
    @android.webkit.JavascriptInterface
    fun register_page_move_by_joaralink(jsonString: String) {
        BelnovexRegisterPageMoveByJoaralink(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_page_reload(jsonString: String) {
        BelnovexRegisterPageReload(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_push_data(jsonString: String) {
        BelnovexRegisterPushData(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun register_view_mode(jsonString: String) {
        BelnovexRegisterViewMode(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun settings_info(jsonString: String) {
        BelnovexSettingsInfo(manager).jsToNative(jsonString)
    }

    @android.webkit.JavascriptInterface
    fun signed_info(jsonString: String) {
        BelnovexSignedInfo(manager).jsToNative(jsonString)
    }

    /**
     * signout has the same single-String signature as every other method here, so all handlers are
     * reached with one uniform call shape from script.
     */
    @android.webkit.JavascriptInterface
    fun signout(jsonString: String) {
        BelnovexSignout(manager).jsToNative(jsonString)
    }

    /**
     * webview_init is routed like any other name, and nothing in this class makes it run before
     * the others. Any call order the page must follow is kept by the page or the handlers.
     */
    @android.webkit.JavascriptInterface
    fun webview_init(jsonString: String) {
        BelnovexWebviewInit(manager).jsToNative(jsonString)
    }

}
