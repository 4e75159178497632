package com.belnovex.mobile.hybrid.bridges

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.prefs.PrefsHelper
import com.belnovex.mobile.R
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: HybridActivity started as the launcher starts it, the `belnovex` object its web page
 * calls, and what the page's callbacks and the system got back.
 */
class WebPage {
    val activity: HybridActivity
    val webView: WebView
    val belnovex: JavaInterfaceBelnovex

    init {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        PrefsHelper.putString(app, "pref_agree_last_show_version", "1.0")
        activity = Robolectric.buildActivity(HybridActivity::class.java).setup().get()
        webView = activity.findViewById(R.id.webview)
        belnovex = shadowOf(webView).getJavascriptInterface("belnovex") as JavaInterfaceBelnovex
        idle()
        while (shadowOf(activity).nextStartedActivity != null) { /* drop what start-up started */ }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The object the page's `callback` function was last called with, or null. */
    fun result(callback: String): JSONObject? {
        idle()
        val js = shadowOf(webView).lastLoadedUrl ?: return null
        val prefix = "javascript:$callback("
        return if (js.startsWith(prefix)) JSONObject(js.substring(prefix.length, js.length - 1)) else null
    }

    fun nextStarted(): Intent? {
        idle()
        return shadowOf(activity).nextStartedActivity
    }
}
