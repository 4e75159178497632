package app.text

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

class SearchPageClient(val owner: DialogHelper, val searchQuery: String,
					   val link: ch.e_2) : WebViewClient() {
	/**
	 * Runs the search after the injected scripts load. LocatorsCallback collects the results into
	 * owner.locators.
	 */
	override fun onPageFinished(view: WebView?, url: String?) {
		Log.v("n", "-> onPageFinished -> ${link.a}")

		// the query is passed as a quoted JavaScript string literal
		val javascript = "javascript:getLocatorsUsingWindowFind(%s)".format(JSONObject.quote(searchQuery))
		owner.webView.evaluateJavascript(javascript, LocatorsCallback(link, owner))
	}
}
