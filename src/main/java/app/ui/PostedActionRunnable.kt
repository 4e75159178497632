package app.ui

import android.view.View
import app.ui.binding.ContentLayoutBinding
import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

/**
 * Actions posted to the main thread; kind picks the action and what target is.
 */
class PostedActionRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                // The selection popup comes back once the page has stopped scrolling: a check
                // that sees the page where the last one left it asks the page for the selection.
                val webView = target as FolioWebView
                if (webView.scrollX == webView.popupScrollX && webView.scrollY == webView.popupScrollY) {
                    webView.popupCheck = null
                    webView.evaluateJavascript("getSelectionRect()", ContentRectCallback(webView))
                } else if (webView.popupCheckCount < 50) {
                    webView.popupScrollX = webView.scrollX
                    webView.popupScrollY = webView.scrollY
                    webView.popupCheckCount++
                    webView.uiHandler.postDelayed(this, 100)
                }
            }
            6 -> {
                // The content below the SMS check is shown.
                (target as ContentLayoutBinding).layoutContent.visibility = View.VISIBLE
            }
            7 -> {
                // A good answer from the server: the progress dialog goes and the follow-up runs.
                BelnovexProgressDialog.hideDialog()
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
        }
    }
}
