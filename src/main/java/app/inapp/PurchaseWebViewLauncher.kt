/*
 * Opens the in-app web view for paying outside Play once the user has picked that route in Play's
 * user choice flow. launchWebView takes the external transaction token from UserChoiceDetails. It
 * gathers the user token, server params, item id, app version, coupon code and theme into
 * name/value pairs, fills a URL template read from ServerConfig with them, and starts
 * ActivityWebView with that URL. The module supplies only its context.
 */
package app.inapp

import android.content.Intent
import app.analytics.AnalyticsLogger
import app.model.Credentials
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.android.billingclient.api.UserChoiceDetails

/**
 * InAppPayModule 내부 구매 결과를 처리하기 위한 클래스
 * voucher 이용권 결과 -> 외부결제 WebView Launcher
 */
class PurchaseWebViewLauncher(
    private val module: InAppPayModule,
    private val voucher: ProductInfo,
    private val couponCode: String,
    private val activityName: String
) {
    /**
     * The token from the user choice details is passed on unchanged as external_transaction_token.
     */
    fun launchWebView(it : UserChoiceDetails) {
        val context = module.context // 모듈의 context 사용

        // 결제 키
        val externalTransactionToken = it.externalTransactionToken
        // 다크모드 체크
        val isDarkMode = context.isDarkMode()

        val dict: Array<Credentials>
        val replacement: String

        if (AppUtils.isDevServer) {
            // The path value is built from a template. $item_id becomes voucher.product and
            // $app_ver becomes the version name, so product T1 on version 3.2 gives
            // ...app_ver=3.2...item_id=T1..., with the coupon code appended raw at the end.
            dict = arrayOf(
                Credentials("app_t", PrefsHelper.getString(context, "str_user_token")),
                Credentials(
                    "path",
                    ("/itemshop/cash/payment-aos?app_ver=\$app_ver&device=AOS&return_uri=shoplink://itemshop?webview_close=true&item_id=\$item_id&device_type=android&cancel_uri=shoplink://itemshop?webview_close=true&coupon_code=" + couponCode)
                        .replace("\$item_id", voucher.product)
                        .replace("\$app_ver", AppUtils.getAppVersionName(context))
                ),
                Credentials("api", PrefsHelper.getString(context, "auth_param_api")),
                Credentials("port", PrefsHelper.getString(context, "auth_param_port")),
                Credentials("external_transaction_token", externalTransactionToken),
                Credentials("theme", if (isDarkMode) "darkMode" else "lightMode")
            )
            // The template text comes from ServerConfig, and replaceQueryParams then fills it from
            // dict.
            replacement = ServerConfig.getString("auth_belnovex_site_secession")
        } else { //운영환경
            dict = arrayOf(
                Credentials("app_t", PrefsHelper.getString(context, "str_user_token")),
                Credentials(
                    "path",
                    ("/itemshop/cash/payment-aos?app_ver=\$app_ver&device=AOS&return_uri=shoplink://itemshop?webview_close=true&item_id=\$item_id&device_type=android&cancel_uri=shoplink://itemshop?webview_close=true&coupon_code=" + couponCode)
                        .replace("\$item_id", voucher.product)
                        .replace("\$app_ver", AppUtils.getAppVersionName(context))
                ),
                Credentials("api", PrefsHelper.getString(context, "auth_param_api")),
                Credentials("port", PrefsHelper.getString(context, "auth_param_port")),
                Credentials("external_transaction_token", externalTransactionToken),
                Credentials("theme", if (isDarkMode) "darkMode" else "lightMode")
            )
            replacement = ServerConfig.getString("auth_belnovex_site_secession")
        }

        val url = AppUtils.replaceQueryParams(replacement, dict)

        // The page title, the built URL and activityName are the only extras ActivityWebView
        // receives.
        val intent = Intent(context, ActivityWebView::class.java).apply {
            putExtra("title", context.resources.getString(R.string.itemshop_title_act))
            putExtra("url", url)
            putExtra("activity", activityName)
        }
        context.startActivity(intent)
        // Both analytics calls run right after the start request, whatever the web page later
        // does.
        AppUtils.logSideMenuClick("AUTH 이용권 딱지 결제")
        AnalyticsLogger.INSTANCE.logButtonClick(context,"joa-itemshopTicketAUTH-App-pay")
    }
}
