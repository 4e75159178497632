package com.belnovex.mobile.hybrid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.belnovex.mobile.R
import app.deeplink.DeepLinkType
import app.util.AdManager
import java.io.ByteArrayInputStream
import java.util.Locale

/**
 * The lint suppression covers the whole class because every constructor turns JavaScript on. The
 * three constructors carry the same settings and client code, so a change made in one must be
 * copied to the other two.
 */
@SuppressLint("SetJavaScriptEnabled")
class HybridWebView : WebView {

    /**
     * Constructor for views built in code; the settings and clients installed below are repeated
     * unchanged in the other constructors.
     */
    constructor (context: Context) : super(context) {
        // setWebContentsDebuggingEnabled is a static, process-wide switch, so the most recently
        // built HybridWebView sets it for every WebView in the app. FLAG_DEBUGGABLE ties it to
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Pins text zoom at 100 percent, so pages lay out at their own font sizes.
        settings.textZoom = 100
        // The marker is appended after the WebView's default agent string, so servers still see
        // the stock tokens before it.
        settings.userAgentString = "${settings.userAgentString};ExampleApp/android/3.4.3;"
        // LOAD_NO_CACHE skips the HTTP cache, so every load needs the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webViewClient = WebViewClient()
        // HybridChromeClient is created inside the constructor, so its registerForActivityResult
        // call runs while the view is being built; see that class for what the hosting activity
        // must be.
        webChromeClient = HybridChromeClient()

        // This anonymous client replaces the plain one set just above. Its methods read the outer
        // view's context and webViewCallback each time they run.
        webViewClient = object : WebViewClient() {
            private fun handleIntentUrl(url: String): Boolean {
                try {
                    // 1. Intent URL 파싱
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // 웹 페이지가 앱 내부 컴포넌트를 직접 지정하지 못하도록 제한
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Both must be cleared, because an explicit component or a selector would
                    // otherwise pick the target activity instead of the action, data and
                    // categories.
                    intent.component = null
                    intent.selector = null

                    // 2. 설치된 앱 확인
                    if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        // 3. 앱이 있으면 실행
                        context.startActivity(intent)
                        Log.d("ads", "Intent URL로 외부 앱 실행: $url")
                        return true
                    } else {
                        // 4. 앱이 없으면 fallback URL 확인
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")

                        if (fallbackUrl != null) {
                            // 5. fallback URL로 이동
                            val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                            // The fallback opens as a plain VIEW intent with BROWSABLE, so
                            // whichever app handles that URL receives it; a launch failure here is
                            // caught below and returns false.
                            fallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            context.startActivity(fallbackIntent)
                            Log.d("ads", "Fallback URL로 이동: $fallbackUrl")
                            return true
                        }
                    }
                } catch (e: Exception) {
                    // Lands here for any exception, such as a malformed intent URI or no activity
                    // being found when startActivity runs.
                    Log.e("ads", "Intent URL 처리 실패: $url", e)
                    return false
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Handler() with no Looper binds to the calling thread's looper, and WebViewClient
                // callbacks arrive on the UI thread, so the delayed calls run there. Each page
                // start posts a fresh 3000 ms onPageDelay that is never cancelled, so it fires
                // even after the page has finished or another page has started.
                Handler().postDelayed({ webViewCallback?.onPageDelay() }, 3000L)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isErrorOccurred(view)) {
                    // Finish is reported 1750 ms late, and only when isErrorOccurred is false for
                    // this view.
                    Handler().postDelayed({ webViewCallback?.onPageFinished() }, 1750L)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // This four-argument overload is forwarded without its code or URL, so the
                // callback only learns that an error happened.
                webViewCallback?.onReceivedError()
            }

            // 웹 ad 클릭 감지 및 인터셉트
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // shouldInterceptRequest runs on a WebView background thread for each resource,
                // the main document included. A null request or URL is passed through untouched.
                val url = request?.url?.toString() ?: return null
                val appContext = context
                Log.d("Ads", "광고 클릭 감지, 현재 URL 출력: $url")

                // find returns the first config, in list order, that matches host, path and query
                // name together, so the order of adConfigs decides which entry wins.
                val config = AdManager.adConfigs.find { config ->
                    try {
                        val uri = Uri.parse(url)
                        // A URL without a host, such as a data: URL, fails this entry immediately.
                        val host = uri.host?.lowercase() ?: return@find false
                        // A missing path becomes empty. An empty string still satisfies
                        // "startswith" or "contains" with an empty pattern.
                        val path = uri.path?.lowercase() ?: ""

                        // Host and path are lowercased here but config.host and config.path are
                        // not, so config values must be lowercase to match; an unknown match type
                        // never matches. Example: host "a.b.c" matches config.host "b.c" under
                        // "endswith" but not under "exact".
                        val hostMatches = when (config.hostMatchType) {
                            "exact" -> host == config.host
                            "contains" -> host.contains(config.host)
                            "startswith" -> host.startsWith(config.host)
                            "endswith" -> host.endsWith(config.host)
                            "any" -> true
                            else -> false
                        }

                        val pathMatches = when (config.pathMatchType) {
                            "exact" -> path == config.path
                            "contains" -> path.contains(config.path)
                            "startswith" -> path.startsWith(config.path)
                            "endswith" -> path.endsWith(config.path)
                            "any" -> true
                            else -> false
                        }

                        // The parameter name is lowercased here but config.queryClickParam is
                        // compared as stored, so the config value must already be lowercase; the
                        // extraction below lowercases both sides.
                        val queryParamMatches = uri.queryParameterNames.any {
                            it.lowercase() == config.queryClickParam
                        }

                        // All three conditions are required: a URL without the click parameter
                        // never matches, whatever its host.
                        hostMatches && pathMatches && queryParamMatches
                    } catch (e: Exception) {
                        Log.e("Ads", "URL 파싱 실패: $url", e)
                        false
                    }
                }

                // A matched URL whose click parameter has no value, or whose extraction throws,
                // falls through to return null and loads normally.
                config?.let { matchedConfig ->
                    val realUrl = try {
                        val uri = Uri.parse(url)
                        val clickParamKey =
                            uri.queryParameterNames.find { it.lowercase() == matchedConfig.queryClickParam.lowercase() }
                        // getQueryParameter returns the decoded value, so a percent-encoded target
                        // URL comes out usable as is.
                        val clickParamValue = clickParamKey?.let { uri.getQueryParameter(it) }
                        if (clickParamValue != null) {
                            clickParamValue
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Log.e("Ads", "광고 URL 추출 실패: $url", e)
                        null
                    }

                    if (realUrl != null) {
                        Log.d("Ads", "광고 클릭 감지, 즉시 외부 브라우저로 리다이렉트: $realUrl")
                        // clickUrl is stored before the external open because
                        // shouldOverrideUrlLoading later compares navigation hosts against it.
                        AdManager.clickUrl = realUrl
                        AdManager.openExternalUrl(appContext, realUrl)
                        // stopLoading has to run on the UI thread, so it is posted from this
                        // background thread.
                        view?.post { view.stopLoading() }
                        // The empty HTML body stands in for the ad resource, so nothing from the
                        // original request reaches the page.
                        return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream("".toByteArray()))
                    }
                }
                // null lets the WebView fetch the resource itself.
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    val myContext = context
                    val uri = it.toUri()
                    val action = try {
                        val schemeString = myContext.resources.getString(R.string.belnovex_data_scheme)

                        // Only a URL whose scheme equals the belnovex_data_scheme string produces
                        // an action. The authority is uppercased with Locale.ROOT so the result
                        // does not depend on the device language: authority "book" becomes "BOOK",
                        // which must equal a DeepLinkType constant name.
                        if (schemeString == uri.scheme) uri.authority?.uppercase(Locale.ROOT) ?: "" else ""
                    } catch (e: Exception) {
                        ""
                    }

                    val deeplinkType = try {
                        // valueOf throws for an empty action or an unknown name; that becomes null
                        // and skips deep-link handling.
                        DeepLinkType.valueOf(action)
                    } catch (e: Exception) {
                        null
                    }

                    // Once the type resolves, the navigation is consumed even if handle throws
                    // IllegalArgumentException, which is swallowed. Other exceptions from handle
                    // are not caught here.
                    deeplinkType?.let { dt ->
                        try {
                            dt.handle(myContext, uri, false)
                        } catch (e: IllegalArgumentException) {
                        }
                        return true
                    }

                    if (it.startsWith("intent://")) {
                        return handleIntentUrl(it)
                    } else {
                        // 일반 외부 브라우저 호출로 처리
                        var success = false

                        // Without a recorded ad click, every remaining URL returns false and loads
                        // inside the WebView.
                        if (AdManager.clicked) {
                            AdManager.clickUrl?.let { clickUrlStr ->
                                try {
                                    val currentUri = it.toUri()
                                    val clickUri = clickUrlStr.toUri()

                                    // return@let leaves only the let block, so success stays false
                                    // when either URL has no host.
                                    val currentHost = currentUri.host?.lowercase() ?: return@let
                                    val clickHost = clickUri.host?.lowercase() ?: return@let

                                    // Hosts must be equal after lowercasing; a subdomain of the
                                    // click host does not count. On a match the URL opens
                                    // externally and AdManager.reset is called.
                                    success = currentHost == clickHost
                                } catch (e: Exception) {
                                    Log.e("Ads", "URL 비교 실패", e)
                                    // A comparison failure also calls reset, while a plain host
                                    // mismatch leaves AdManager unchanged.
                                    AdManager.reset()
                                }
                            }
                            if (success) {
                                AdManager.openExternalUrl(myContext, it)
                                AdManager.reset()
                            }
                        }
                        // success is true only after the external open, which stops the WebView
                        // from loading the same URL as well.
                        return success
                    }
                }
                return false
            }
        }
    }

    /**
     * Constructor used by layout inflation; it applies the same settings and client as the
     * context-only constructor.
     */
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.textZoom = 100
        settings.userAgentString = "${settings.userAgentString};ExampleApp/android/3.4.3;"
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webViewClient = WebViewClient()
        webChromeClient = HybridChromeClient()

        // Same client as in the first constructor. Its AdManager reads and writes go to state
        // shared by every HybridWebView.
        webViewClient = object : WebViewClient() {
            private fun handleIntentUrl(url: String): Boolean {
                try {
                    // 1. Intent URL 파싱
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // 웹 페이지가 앱 내부 컴포넌트를 직접 지정하지 못하도록 제한
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    // 2. 설치된 앱 확인
                    if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        // 3. 앱이 있으면 실행
                        context.startActivity(intent)
                        Log.d("ads", "Intent URL로 외부 앱 실행: $url")
                        return true
                    } else {
                        // 4. 앱이 없으면 fallback URL 확인
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")

                        if (fallbackUrl != null) {
                            // 5. fallback URL로 이동
                            val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                            fallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            context.startActivity(fallbackIntent)
                            Log.d("ads", "Fallback URL로 이동: $fallbackUrl")
                            return true
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ads", "Intent URL 처리 실패: $url", e)
                    return false
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The two delays are independent of each other. Example: a page that starts at 0
                // ms and finishes at 500 ms gets onPageFinished at 2250 ms and onPageDelay at 3000
                // ms, so the callback sees finish before delay.
                Handler().postDelayed({ webViewCallback?.onPageDelay() }, 3000L)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isErrorOccurred(view)) {
                    Handler().postDelayed({ webViewCallback?.onPageFinished() }, 1750L)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                webViewCallback?.onReceivedError()
            }

            // 웹 ad 클릭 감지 및 인터셉트
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString() ?: return null
                val appContext = context
                Log.d("Ads", "광고 클릭 감지, 현재 URL 출력: $url")

                val config = AdManager.adConfigs.find { config ->
                    try {
                        val uri = Uri.parse(url)
                        val host = uri.host?.lowercase() ?: return@find false
                        val path = uri.path?.lowercase() ?: ""

                        val hostMatches = when (config.hostMatchType) {
                            "exact" -> host == config.host
                            "contains" -> host.contains(config.host)
                            "startswith" -> host.startsWith(config.host)
                            "endswith" -> host.endsWith(config.host)
                            "any" -> true
                            else -> false
                        }

                        val pathMatches = when (config.pathMatchType) {
                            "exact" -> path == config.path
                            "contains" -> path.contains(config.path)
                            "startswith" -> path.startsWith(config.path)
                            "endswith" -> path.endsWith(config.path)
                            "any" -> true
                            else -> false
                        }

                        val queryParamMatches = uri.queryParameterNames.any {
                            it.lowercase() == config.queryClickParam
                        }

                        hostMatches && pathMatches && queryParamMatches
                    } catch (e: Exception) {
                        Log.e("Ads", "URL 파싱 실패: $url", e)
                        false
                    }
                }

                config?.let { matchedConfig ->
                    val realUrl = try {
                        val uri = Uri.parse(url)
                        val clickParamKey =
                            uri.queryParameterNames.find { it.lowercase() == matchedConfig.queryClickParam.lowercase() }
                        val clickParamValue = clickParamKey?.let { uri.getQueryParameter(it) }
                        if (clickParamValue != null) {
                            clickParamValue
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Log.e("Ads", "광고 URL 추출 실패: $url", e)
                        null
                    }

                    if (realUrl != null) {
                        Log.d("Ads", "광고 클릭 감지, 즉시 외부 브라우저로 리다이렉트: $realUrl")
                        AdManager.clickUrl = realUrl
                        AdManager.openExternalUrl(appContext, realUrl)
                        view?.post { view.stopLoading() }
                        return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream("".toByteArray()))
                    }
                }
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    val myContext = context
                    val uri = it.toUri()
                    val action = try {
                        val schemeString = myContext.resources.getString(R.string.belnovex_data_scheme)

                        if (schemeString == uri.scheme) uri.authority?.uppercase(Locale.ROOT) ?: "" else ""
                    } catch (e: Exception) {
                        ""
                    }

                    val deeplinkType = try {
                        DeepLinkType.valueOf(action)
                    } catch (e: Exception) {
                        null
                    }

                    deeplinkType?.let { dt ->
                        try {
                            dt.handle(myContext, uri, false)
                        } catch (e: IllegalArgumentException) {
                        }
                        return true
                    }

                    if (it.startsWith("intent://")) {
                        return handleIntentUrl(it)
                    } else {
                        // 일반 외부 브라우저 호출로 처리
                        var success = false

                        if (AdManager.clicked) {
                            AdManager.clickUrl?.let { clickUrlStr ->
                                try {
                                    val currentUri = it.toUri()
                                    val clickUri = clickUrlStr.toUri()

                                    val currentHost = currentUri.host?.lowercase() ?: return@let
                                    val clickHost = clickUri.host?.lowercase() ?: return@let

                                    success = currentHost == clickHost
                                } catch (e: Exception) {
                                    Log.e("Ads", "URL 비교 실패", e)
                                    AdManager.reset()
                                }
                            }
                            if (success) {
                                AdManager.openExternalUrl(myContext, it)
                                AdManager.reset()
                            }
                        }
                        return success
                    }
                }
                return false
            }
        }
    }

    /**
     * Constructor for inflation with a default style attribute; its setup matches the other two
     * constructors line for line.
     */
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.textZoom = 100
        settings.userAgentString = "${settings.userAgentString};ExampleApp/android/3.4.3;"
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webViewClient = WebViewClient()
        webChromeClient = HybridChromeClient()

        webViewClient = object : WebViewClient() {
            private fun handleIntentUrl(url: String): Boolean {
                try {
                    // 1. Intent URL 파싱
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // 웹 페이지가 앱 내부 컴포넌트를 직접 지정하지 못하도록 제한
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    // 2. 설치된 앱 확인
                    if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        // 3. 앱이 있으면 실행
                        context.startActivity(intent)
                        Log.d("ads", "Intent URL로 외부 앱 실행: $url")
                        return true
                    } else {
                        // 4. 앱이 없으면 fallback URL 확인
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")

                        if (fallbackUrl != null) {
                            // 5. fallback URL로 이동
                            val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                            fallbackIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            context.startActivity(fallbackIntent)
                            Log.d("ads", "Fallback URL로 이동: $fallbackUrl")
                            return true
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ads", "Intent URL 처리 실패: $url", e)
                    return false
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Handler().postDelayed({ webViewCallback?.onPageDelay() }, 3000L)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isErrorOccurred(view)) {
                    Handler().postDelayed({ webViewCallback?.onPageFinished() }, 1750L)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                webViewCallback?.onReceivedError()
            }

            // 웹 ad 클릭 감지 및 인터셉트
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString() ?: return null
                val appContext = context
                Log.d("Ads", "광고 클릭 감지, 현재 URL 출력: $url")

                val config = AdManager.adConfigs.find { config ->
                    try {
                        val uri = Uri.parse(url)
                        val host = uri.host?.lowercase() ?: return@find false
                        val path = uri.path?.lowercase() ?: ""

                        val hostMatches = when (config.hostMatchType) {
                            "exact" -> host == config.host
                            "contains" -> host.contains(config.host)
                            "startswith" -> host.startsWith(config.host)
                            "endswith" -> host.endsWith(config.host)
                            "any" -> true
                            else -> false
                        }

                        // Paths are lowercased before comparison. Example: with "startswith" and
                        // config.path "/click", both "/click/x" and "/Click/x" match.
                        val pathMatches = when (config.pathMatchType) {
                            "exact" -> path == config.path
                            "contains" -> path.contains(config.path)
                            "startswith" -> path.startsWith(config.path)
                            "endswith" -> path.endsWith(config.path)
                            "any" -> true
                            else -> false
                        }

                        val queryParamMatches = uri.queryParameterNames.any {
                            it.lowercase() == config.queryClickParam
                        }

                        hostMatches && pathMatches && queryParamMatches
                    } catch (e: Exception) {
                        Log.e("Ads", "URL 파싱 실패: $url", e)
                        false
                    }
                }

                config?.let { matchedConfig ->
                    val realUrl = try {
                        val uri = Uri.parse(url)
                        val clickParamKey =
                            uri.queryParameterNames.find { it.lowercase() == matchedConfig.queryClickParam.lowercase() }
                        val clickParamValue = clickParamKey?.let { uri.getQueryParameter(it) }
                        if (clickParamValue != null) {
                            clickParamValue
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Log.e("Ads", "광고 URL 추출 실패: $url", e)
                        null
                    }

                    if (realUrl != null) {
                        Log.d("Ads", "광고 클릭 감지, 즉시 외부 브라우저로 리다이렉트: $realUrl")
                        AdManager.clickUrl = realUrl
                        AdManager.openExternalUrl(appContext, realUrl)
                        view?.post { view.stopLoading() }
                        return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream("".toByteArray()))
                    }
                }
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    val myContext = context
                    val uri = it.toUri()
                    val action = try {
                        val schemeString = myContext.resources.getString(R.string.belnovex_data_scheme)

                        if (schemeString == uri.scheme) uri.authority?.uppercase(Locale.ROOT) ?: "" else ""
                    } catch (e: Exception) {
                        ""
                    }

                    val deeplinkType = try {
                        DeepLinkType.valueOf(action)
                    } catch (e: Exception) {
                        null
                    }

                    deeplinkType?.let { dt ->
                        try {
                            dt.handle(myContext, uri, false)
                        } catch (e: IllegalArgumentException) {
                        }
                        return true
                    }

                    if (it.startsWith("intent://")) {
                        return handleIntentUrl(it)
                    } else {
                        // 일반 외부 브라우저 호출로 처리
                        var success = false

                        // AdManager.clicked is global, so a click recorded through one
                        // HybridWebView also enables this check in another.
                        if (AdManager.clicked) {
                            AdManager.clickUrl?.let { clickUrlStr ->
                                try {
                                    val currentUri = it.toUri()
                                    val clickUri = clickUrlStr.toUri()

                                    val currentHost = currentUri.host?.lowercase() ?: return@let
                                    val clickHost = clickUri.host?.lowercase() ?: return@let

                                    success = currentHost == clickHost
                                } catch (e: Exception) {
                                    Log.e("Ads", "URL 비교 실패", e)
                                    AdManager.reset()
                                }
                            }
                            if (success) {
                                AdManager.openExternalUrl(myContext, it)
                                AdManager.reset()
                            }
                        }
                        return success
                    }
                }
                return false
            }
        }
    }

    /**
     * An inner class, so it can read the view's context. That context must be an
     * AppCompatActivity, or the cast in fileChooserLauncher throws. The launcher is registered
     * when the client is created, which AndroidX allows only before the activity reaches STARTED.
     */
    inner class HybridChromeClient : WebChromeClient() {
        /**
         * Holds the page's pending callback between onShowFileChooser and the result. It is
         * cleared after delivery so that each callback is answered once.
         */
        var filePathCallback: ValueCallback<Array<Uri>>? = null

        val fileChooserLauncher: ActivityResultLauncher<Intent> =
            (context as AppCompatActivity).registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val intentData = result.data

                // Only the single item in dataString is returned. A cancelled or empty result
                // gives null, which must still reach the callback so the page can open a chooser
                // again.
                val uris =
                    if (result.resultCode == Activity.RESULT_OK && intentData != null && intentData.dataString != null) {
                        arrayOf(intentData.dataString!!.toUri())
                    } else {
                        null
                    }

                filePathCallback?.onReceiveValue(uris)
                filePathCallback = null
            }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            this.filePathCallback = filePathCallback

            // fileChooserParams is not consulted: every request opens a GET_CONTENT chooser for
            // any MIME type with OPENABLE, so accept types and multiple selection from the page
            // are ignored.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"

            fileChooserLauncher.launch(Intent.createChooser(intent, "파일 선택"))

            // true tells the WebView that this client will call filePathCallback, which the
            // launcher result does.
            return true
        }
    }

    /**
     * Read each time a delayed post or an error fires, so it may be assigned after construction;
     * while it is null those events are dropped.
     */
    var webViewCallback: WebViewCallback? = null

    /**
     * A missing view counts as an error. With automatic image loading on, an empty title is an
     * error, while a null title compares unequal to 0 and is not; with image loading off the check
     * always passes. Example: title "" returns true and suppresses onPageFinished, title "Home"
     * returns false.
     */
    private fun isErrorOccurred(view: WebView?): Boolean {
        return if (view != null) {
            if (view.settings.loadsImagesAutomatically) {
                (view.title?.length == 0)
            } else {
                false
            }
        } else {
            true
        }
    }
}
