/*
 * Parses a JSON rectangle string and hands its left, top, right and bottom values to the web view
 * as the selection bounds.
 */
package app.ui

import android.util.Log
import android.webkit.ValueCallback
import com.gallelio.ui.view.FolioWebView
import org.json.JSONObject

internal class ContentRectCallback(private val webView: FolioWebView) : ValueCallback<String> {

    override fun onReceiveValue(value: String) {
        Log.d("FolioWebView", "onGetContentRect")
        // Input that is not a JSON object throws JSONException, and getInt truncates fractional
        // numbers, so 12.7 becomes 12.
        val rectJson = JSONObject(value)
        webView.setSelectionRect(
            rectJson.getInt("left"), rectJson.getInt("top"),
            rectJson.getInt("right"), rectJson.getInt("bottom"), false)
    }
}
