package com.gallelio.ui.activity

import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Robolectric's WebView runs no script. This one finishes a page given as data at once, and answers
 * the search script's getLocatorsUsingWindowFind(query) as the script does in a browser: a locator
 * for each place of the query in the page's text.
 */
@Implements(WebView::class)
open class SearchingWebView : ShadowWebView() {
    @RealObject
    lateinit var view: WebView

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        webViewClient.onPageFinished(view, baseUrl)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val query = Regex("getLocatorsUsingWindowFind\\((.*)\\)").find(script) ?: return
        val word = JSONArray("[" + query.groupValues[1] + "]").getString(0)
        val text = Jsoup.parse(lastLoadDataWithBaseURL.data).body().text()
        val found = JSONArray()
        var at = text.indexOf(word)
        while (at >= 0) {
            val place = JSONObject().put("before", text.substring(maxOf(0, at - 30), at)).put("highlight", word)
                .put("after", text.substring(at + word.length, minOf(text.length, at + word.length + 30)))
            found.put(JSONObject().put("locations", JSONObject().put("cfi", "/4/2/1:$at")).put("text", place).put("title", ""))
            at = text.indexOf(word, at + word.length)
        }
        callback?.onReceiveValue(found.toString())
    }
}

/**
 * Also answers the page count's PagePaser.getContents as the page script does, on pages 1000 pixels
 * high: 1850 pixels of text in the first chapter, 2700 in the second.
 */
@Implements(WebView::class)
class CountingWebView : SearchingWebView() {
    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        if (!url.startsWith("javascript:PagePaser.getContents(")) return
        val height = if (lastLoadDataWithBaseURL.baseUrl.endsWith("ch1.xhtml")) 1850 else 2700
        (getJavascriptInterface("PagePaser") as FolioActivity).getContents("", 360, 360, height, 1000)
    }
}

/**
 * Robolectric's WebView keeps no size (its frame goes to a browser that isn't there); this one is
 * laid out as any view is, so that a page is as high as the screen gives it.
 */
@Implements(WebView::class)
class SizedWebView : ShadowWebView() {
    @RealObject
    lateinit var view: WebView

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        reflector(ViewFrame::class.java, view).setFrame(left, top, right, bottom)

    @ForType(View::class)
    interface ViewFrame {
        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }
}
