/*
 * Parses a JSON rectangle returned from the web view and applies its four coordinates as the
 * FolioWebView's selection rectangle, with false as the last argument.
 */
package app.ui

import android.util.Log
import android.webkit.ValueCallback
import com.gallelio.ui.view.FolioWebView
import org.json.JSONObject

class SelectionRectCallback(webview : FolioWebView) : ValueCallback<String>
{

    private val webView = webview



    override fun onReceiveValue(value: String) {
        // Input that is not JSON, or lacks any of the four keys, throws JSONException; getInt
        // truncates fractional coordinates.
        val rect = JSONObject(value)
        Log.d("FolioWebView", "onPrepareActionMode")
        val left = rect.getInt("left")
        val top = rect.getInt("top")
        val right = rect.getInt("right")
        val bottom = rect.getInt("bottom");

        webView.setSelectionRect(left, top, right, bottom,false)
    }


}
