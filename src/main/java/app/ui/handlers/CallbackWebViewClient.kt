/*
 * Intercepts WebView navigations and hands any URL containing the callback's callback URL or
 * redirect URI to ActivityXCallback, which cancels the WebView's own load; every other URL loads
 * normally.
 */
package app.ui.handlers

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belnovex.mobile.ActivityXCallback
import java.util.Locale

/**
 * [ActivityXCallback] 用 [WebViewClient].
 *
 * 跳转 URL 拦截, 命中 callback/redirect_uri 后交给 Activity 处理。
 */
class CallbackWebViewClient(val callback: ActivityXCallback) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Only the part before '?' is logged, which keeps query parameters out of the log.
        Log.d("TwitterCallback", "URL loading: ${url?.substringBefore('?')}")
        // A null URL is left to the WebView; otherwise a lowercased copy is used for matching.
        val normalized = url?.lowercase(Locale.ROOT) ?: return false
        return when {
            normalized.contains(callback.callbackUrl) -> {
                // The original-case URL is passed on, not the lowercased copy used for matching.
                ActivityXCallback.handleCallbackUrl(callback, url)
                true
            }
            // The redirect URI is optional and is lowercased before the substring match, so a null
            // redirect URI never matches.
            callback.redirectUri?.lowercase(Locale.ROOT)?.let { normalized.contains(it) } == true -> {
                ActivityXCallback.handleCallbackUrl(callback, url)
                true
            }
            else -> {
                // 通常のURLは通常通り処理
                false
            }
        }
    }
}
