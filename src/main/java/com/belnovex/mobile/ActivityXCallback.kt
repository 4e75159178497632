/*
 * Runs an X OAuth sign-in inside a WebView and reports the outcome of the redirect. onCreate
 * clears the WebView cache and expires cookies on several X/Twitter hosts and paths. It then
 * removes session cookies and clears web storage through a chain of callback objects. Only after
 * that does a deferred lambda configure the WebView and load the auth URL with its redirect_uri
 * rewritten. handleCallbackUrl reads code, state or error from a redirect URL, reports to the
 * native screen or the bridge, and finishes the activity. A back press with no WebView history
 * ends the flow as a cancel.
 */
package com.belnovex.mobile

import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import app.reader.listeners.MultiActionClickListener
import app.settings.ResultListenerE
import app.ui.handlers.ActionRunnable
import app.ui.handlers.CallbackWebViewClient
import app.ui.handlers.TwitterCookieCallback
import app.ui.handlers.TwitterStorageClearer
import app.ui.handlers.WebStorageOriginsCallback
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthX
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.requester.RetrofitSnsAuth
import com.belnovex.mobile.view.setting.ActivitySocialAccount
import com.belnovex.mobile.view.setting.SocialLinkAction

/**
 * Hosts the X sign-in page in a WebView. X/Twitter cookies and web storage are cleared before the
 * auth URL loads. The result goes to the native social account screen when "isNative" is set, and
 * to the BelnovexAuthX bridge otherwise.
 */
class ActivityXCallback : AppCompatActivity() {
    /**
     * lateinit; onBackPressed checks isInitialized before using it.
     */
    lateinit var webView: WebView
    lateinit var backButton: ImageView
    /**
     * Set only when the incoming auth URL already carries a redirect_uri; otherwise it stays null
     * and callbackUrl is used.
     */
    var redirectUri: String? = null
    val callbackUrl = "examplelink://twitter/callback"
    /**
     * Read from the "isNative" extra inside the deferred load lambda. It stays false until storage
     * clearing finishes, so an earlier back press is reported through the web bridge.
     */
    var nativeLogin = false
    
    companion object {
        const val defaultFlag = 0
        
        // Expires every cookie of the X/Twitter domains
        @JvmStatic
        fun clearTwitterCookies() {
            val cookieManager = CookieManager.getInstance()
            val domains = listOf("twitter.com", ".twitter.com", "x.com", ".x.com")
            
            domains.forEach { domain ->
                val cookies = cookieManager.getCookie(domain)
                if (cookies != null) {
                    // Takes each pair's name before the first "=" and writes it back empty with
                    // Max-Age=0. For example, "auth_token=abc; ct0=x" yields two expiring writes,
                    // for auth_token and ct0.
                    cookies.split(";").forEach { cookie ->
                        val cookieName = cookie.split("=")[0].trim()
                        cookieManager.setCookie(domain, "$cookieName=; Domain=$domain; Path=/; Max-Age=0")
                    }
                }
            }
            // flush persists the expired cookies to storage.
            cookieManager.flush()
        }
        
        // Handles the OAuth redirect and reports the result to the native screen or the web bridge
        @JvmStatic
        fun handleCallbackUrl(activity: ActivityXCallback, url: String) {
            val uri = url.toUri()
            val code = uri.getQueryParameter("code")
            val state = uri.getQueryParameter("state")
            val error = uri.getQueryParameter("error")
            
            // An error takes priority over code and state. access_denied counts as a user cancel;
            // any other error is reported with its description, or "Unknown error" when none is
            // given.
            if (error != null) {
                val errorDescription = uri.getQueryParameter("error_description") ?: "Unknown error"
                Log.e("TwitterCallback", "Error: $error - $errorDescription")
                
                if (error == "access_denied") {
                    if (activity.nativeLogin) {
                        Log.d("ActivitySocialAccount", "X login cancelled by user")
                    } else {
                        com.belnovex.mobile.hybrid.bridges.BelnovexAuthX.sendXLoginCancel()
                    }
                } else {
                    if (activity.nativeLogin) {
                        Log.e("ActivitySocialAccount", "X login error: $errorDescription")
                    } else {
                        com.belnovex.mobile.hybrid.bridges.BelnovexAuthX.sendXLoginError(errorDescription)
                    }
                }
            } else if (code != null && state != null) {
                // Both code and state must be present; either one alone falls through to the
                // cancel branch.
                Log.d("TwitterCallback", "Success - Code: $code, State: $state")
                
                if (activity.nativeLogin) {
                    Log.d("ActivitySocialAccount", "X login success with auth code")
                    // For native login, the code and state are posted to the server through the
                    // live ActivitySocialAccount, with a progress dialog shown on it. If that
                    // screen has no instance, nothing is sent.
                    activity.let { x_callback ->
                        ActivitySocialAccount.instance?.let { social ->
                            BelnovexProgressDialog.showDialog(social)
                            val act = SocialLinkAction(social)
                            RetrofitSnsAuth().postTwitterConnect(
                                RetrofitRequester.getBaseParameter(social)
                                    .apply {
                                        put("state", state)
                                        put("code", code)
                                    },
                                ResultListenerE(act)
                            )
                        }
                    }
                } else {
                    // The web flow hands the code, the state and the full redirect URL to the
                    // bridge.
                    BelnovexAuthX.sendXLogin(code, state, url)
                }
            } else {
                Log.d("TwitterCallback", "No code or error - user might have cancelled")
                if (activity.nativeLogin) {
                    Log.d("ActivitySocialAccount", "X login cancelled by user")
                } else {
                    com.belnovex.mobile.hybrid.bridges.BelnovexAuthX.sendXLoginCancel()
                }
            }
            
            // Every branch ends here, so one callback closes the activity.
            activity.finish()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_x_callback)
        
        backButton = findViewById<ImageView>(R.id.btnBack)
        webView = findViewById<WebView>(R.id.webView)
        // The blank page stays until the deferred lambda runs after clearing.
        webView.loadUrl("about:blank")

        // Not run here. ActionRunnable below wraps it, and it runs only once the clearing chain
        // completes or fails.
        val loadUrl = {
            nativeLogin = intent.getBooleanExtra("isNative", false)
            
            val authUrl = intent.getStringExtra("auth_url")
            if (authUrl != null) {
                // JavaScript is on, while the cache, DOM storage, databases, and file and content
                // access are off.
                webView.settings.apply {
                    javaScriptEnabled = true
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    setDomStorageEnabled(false)
                    databaseEnabled = false
                    allowFileAccess = false
                    allowContentAccess = false
                    
                    // Remove the WebView marker from the user agent
                    userAgentString = userAgentString.replace("; wv", "")
                }
                
                webView.webViewClient = CallbackWebViewClient(this@ActivityXCallback)
                
                // Rebuild the query so that redirect_uri is set exactly once
                val finalUrl = try {
                    val url = authUrl.toUri()
                    
                    val existingRedirectUri = url.getQueryParameter("redirect_uri")
                    if (existingRedirectUri != null) {
                        redirectUri = existingRedirectUri
                    }
                    
                    val builder = url.buildUpon()
                    builder.clearQuery()
                    
                    // getQueryParameter returns only the first value, so a repeated key keeps just
                    // its first value.
                    url.queryParameterNames.forEach { key ->
                        if (key != "redirect_uri") {
                            val value = url.getQueryParameter(key)
                            value?.let {
                                builder.appendQueryParameter(key, it)
                            }
                        }
                    }
                    
                    if (redirectUri == null) {
                        builder.appendQueryParameter("redirect_uri", callbackUrl)
                    } else {
                        builder.appendQueryParameter("redirect_uri", redirectUri)
                    }
                    val newUrl = builder.build().toString()
                    newUrl
                } catch (e: Exception) {
                    Log.e("URL_PARSER", "Error parsing URL: $authUrl", e)
                    authUrl
                }
                
                webView.loadUrl(finalUrl)
            } else {
                // Without auth_url nothing loads; the error is reported and the activity finishes.
                Log.e("TwitterCallback", "No auth URL provided")
                if (nativeLogin) {
                    Log.e("ActivitySocialAccount", "X login error: No auth URL provided")
                } else {
                    BelnovexAuthX.sendXLoginError("No auth URL provided")
                }
                finish()
            }
        }

        // Clears cache, form data, history and SSL choices before any load. A failure is only
        // logged, and cookie clearing still runs.
        try {
            webView.clearCache(true)
            webView.clearFormData()
            webView.clearHistory()
            webView.clearSslPreferences()
            Log.d("TwitterCallback", "WebView cache cleared")
        } catch (e: Exception) {
            Log.e("TwitterCallback", "Error clearing WebView cache", e)
        }

        val cookieManager = CookieManager.getInstance()
        // Unlike clearTwitterCookies, these entries carry the https scheme and include the api
        // hosts. Both passes run.
        val twitterDomains = listOf(
            "https://twitter.com",
            "https://.twitter.com",
            "https://x.com",
            "https://.x.com",
            "https://api.twitter.com",
            "https://api.x.com"
        )
        
        twitterDomains.forEach { domain ->
            val cookies = cookieManager.getCookie(domain)
            Log.d("TwitterCallback", "Cookies present for $domain: ${cookies != null}")
            
            if (cookies != null) {
                cookies.split(";").forEach { cookie ->
                    val cookieName = cookie.split("=").firstOrNull()?.trim()
                    if (!cookieName.isNullOrEmpty()) {
                        // Expire the cookie without a path and under each known path
                        listOf("", "/", "/oauth2", "/i/oauth2", "/i").forEach { path ->
                            cookieManager.setCookie(
                                domain,
                                if (path.isEmpty()) {
                                    "$cookieName=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT"
                                } else {
                                    "$cookieName=; Path=$path; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT"
                                }
                            )
                            Log.d("TwitterCallback", "Expired cookie: $cookieName at $domain$path")
                        }
                    }
                }
            }
        }
        
        cookieManager.flush()
        
        // Removal is asynchronous, and its result goes to TwitterCookieCallback.
        cookieManager.removeSessionCookies(TwitterCookieCallback(cookieManager))
        
        // Loads the auth URL once the stored data is cleared
        val clearActionRunnable = ActionRunnable { loadUrl() }
        
        // The chain runs clearTwitterCookies, then getOrigins, which passes the origins to
        // WebStorageOriginsCallback. That callback is given TwitterStorageClearer wrapping the
        // load action. If getOrigins throws, the clearer is invoked directly; if anything earlier
        // throws, the load action runs at once.
        try {
            clearTwitterCookies()
            
            val clearStorageRunnable = TwitterStorageClearer(clearActionRunnable)
            
            try {
                val webStorage = android.webkit.WebStorage.getInstance()
                webStorage.getOrigins(WebStorageOriginsCallback(clearStorageRunnable, webStorage))
            } catch (e: Exception) {
                Log.e("TwitterCallback", "Error clearing Twitter WebStorage", e)
                clearStorageRunnable.invoke()
            }
        } catch (e: Exception) {
            Log.e("TwitterCallback", "Error clearing Twitter data", e)
            clearActionRunnable.invoke()
        }

        // Click event
        backButton.setOnClickListener(MultiActionClickListener(this, 7))
    }
    
    override fun onBackPressed() {
        // Steps back through WebView history first. Only at the first page does a back press
        // report a cancel and finish.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            if (nativeLogin) {
                Log.d("ActivitySocialAccount", "X login cancelled by user")
            } else {
                com.belnovex.mobile.hybrid.bridges.BelnovexAuthX.sendXLoginCancel()
            }
            finish()
        }
    }
}
