/*
 * Once the chapter page has loaded in the search WebView, runs the page's
 * getLocatorsUsingWindowFind with the query and routes its JSON result to LocatorsCallback.
 */
package app.text

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import org.readium.r2.shared.Link

class SearchPageClient(val owner: DialogHelper, val searchQuery: String,
					   val link: Link) : WebViewClient() {
	override fun onPageFinished(view: WebView?, url: String?) {
		Log.v("n", "-> onPageFinished -> ${link.href}")

		// the query is passed as a quoted JavaScript string literal
		val javascript = "javascript:getLocatorsUsingWindowFind(%s)".format(JSONObject.quote(searchQuery))
		owner.webView.evaluateJavascript(javascript, LocatorsCallback(link, owner))
	}
}
