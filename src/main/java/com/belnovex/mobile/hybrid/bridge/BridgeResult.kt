/*
 * Returns bridge results to the page by evaluating a javascript: URL in the WebView. The overloads
 * chain from the bridge level, which adds code and message, to the callback level, which formats
 * the call, to the raw level, which posts loadUrl.
 */
package com.belnovex.mobile.hybrid.bridge

import android.util.Log
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object BridgeResult {
    
    /**
     * For example, callback "onDone", code 0 and message "ok" turn into
     * javascript:onDone({"code":0,"message":"ok"}).
     */
    fun send(
            bridge: Bridge,
            code: Int? = null,
            message: String? = null,
            resultObject: JsonObject? = null
    ) {
        if (bridge.manager.webView == null) {
            Log.e(BridgeResult::class.qualifiedName, "bridge.manager.webview == null")
            return
        }
        
        // A message without a "callback" key ends here, so nothing reaches the page.
        if (bridge.callback == null) {
            Log.e(BridgeResult::class.qualifiedName, "bridge.callback == null")
            return
        }
        
        // resultJson
        val json = resultObject ?: JsonObject()
        // The caller's resultObject is changed in place, and any "code" it already holds is
        // overwritten only when code is non-null.
        code?.let { json.add("code", JsonPrimitive(it)) }
        // The key is always set, as JSON null when message is null.
        json.addProperty("message", message)
        
        // send
        send(bridge.manager.webView, bridge.callback, json)
    }
    
    /**
     * When resultObject is null, the page receives {"code":-999} instead.
     */
    fun send(webview: WebView?, callback: String?, resultObject: JsonObject?) {
        if (webview == null) {
            Log.e(BridgeResult::class.qualifiedName, "webview == null")
            return
        }
        
        // callbackJson
        val resultJson =
                (resultObject?.toString()
                        ?: Gson().toJsonTree(mapOf(Pair("code", -999))).asJsonObject.toString())
        
        // send
        send(webview, "javascript:${callback}(${resultJson})")
    }
    
    fun send(webView: WebView?, javaScript: String?) {
        if (webView == null) {
            Log.e(BridgeResult::class.qualifiedName, "webview == null")
            return
        }
        
        if (javaScript == null) {
            Log.e(BridgeResult::class.qualifiedName, "javaScript == null")
            return
        }
        
        // Posting runs loadUrl on the WebView's own thread, whatever thread send was called from.
        webView.post {
            webView.loadUrl(javaScript)
            Log.d(BridgeResult::class.qualifiedName, javaScript)
        }
    }
}
