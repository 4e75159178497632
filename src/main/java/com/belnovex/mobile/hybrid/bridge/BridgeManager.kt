/*
 * Ties one WebView to its hosting activity, registers the JavaScript interface chosen by
 * JavaInterfaceType on construction, and tracks bridges that finished with ManualDone. Results are
 * handed back to the page through sendResult.
 */
package com.belnovex.mobile.hybrid.bridge

import android.content.Context
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.animation.DelayedActionRunnable
import com.belnovex.mobile.hybrid.bridge.javainterface.JavaInterfaceBelnovex

class BridgeManager(
        val activity: AppCompatActivity,
        val context: Context,
        val webView: WebView,
        bridgeInterfaceType: JavaInterfaceType,
) {
    
    // Bridge
    var workingBridges: MutableMap<String, Bridge> = mutableMapOf()
    
    // Enums ////////////////////////////////////////////////////////////////
    enum class JavaInterfaceType {
        BelnovexNovel,
    }
    
    // Init /////////////////////////////////////////////////////////////////
    init {
        // JavaInterface
        when (bridgeInterfaceType) {
            JavaInterfaceType.BelnovexNovel -> {
                // The page reaches this object under the global name "belnovex".
                webView.addJavascriptInterface(JavaInterfaceBelnovex(this), "belnovex")
            }
        }
    }
    
    // sendResult ///////////////////////////////////////////////////////////
    fun sendResult(result: String?) {
        if (result == null) return
        // A null result is dropped silently, and a non-null one is queued on the WebView's message
        // queue instead of running immediately.
        webView.post(DelayedActionRunnable(3, this, result))
    }

    companion object {
        // The static form DelayedActionRunnable (kind 3) calls.
        fun loadUrl(manager: BridgeManager, url: String) = manager.webView.loadUrl(url)
    }
}
