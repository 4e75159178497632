package app.text

import android.util.Log
import android.webkit.WebView
import org.readium.r2.shared.Link
import org.readium.r2.streamer.ClientAppContext
import kotlin.jvm.internal.Ref

class WindowFindRunnable(val owner: DialogHelper, val link: Link, val searchQuery: String, val fileData: Ref.ObjectRef<*>)
	: Runnable {
	override fun run() {
		// fileData must already hold a String; anything else throws ClassCastException.
		val data = fileData.element as String
		Log.v("n", "-> runWebviewForWindowFind -> ${link.href}")
		//Make sure you add "search-bridge.js" to your asset folder
		owner.webView = WebView(ClientAppContext.a)
		owner.webView.settings.javaScriptEnabled = true

		val jsInjection: String
		jsInjection = "<script type=\"text/javascript\" src=\"%s\"></script>\n".format(
				"file:///android_asset/org/readium/r2/streamer/js/search-bridge.js") +
				"<script type=\"text/javascript\" src=\"%s\"></script>\n".format(
				"file:///android_asset/org/readium/r2/streamer/js/libs/cfi/develop/readium-cfi.umd.js")
		// If the page has no "</head>" tag, the scripts are not injected.
		val data2 = data.replace("</head>", "$jsInjection</head>")
		owner.webView.webViewClient = SearchPageClient(owner, searchQuery, link)

		// link.typeLink is passed as the MIME type, and the content is read as UTF-8.
		owner.webView.loadDataWithBaseURL("", data2, link.typeLink, "UTF-8", null)
	}
}
