/*
 * Listens to web view scrolls and, in SCROLL or TB mode, refreshes the host's page indicator
 * unless a position restore or chapter load is in progress. It also logs ceil(scrollY /
 * webViewHeight) + 1 as the current page.
 */
package app.animation

import android.util.Log
import app.reader.PrefKeys
import com.gallelio.ui.view.FolioWebView
import kotlin.math.ceil

class ScrollChangeListener(
    val reader: AnimationHost
): FolioWebView.ScrollListener {
    override fun onScrolled(scrollY: Int) {
        val host = reader
        if ("SCROLL" == host.config?.scrollDirection || "TB" == host.config?.scrollDirection) {
            // While either flag is set, scrolls leave the indicator unchanged and log nothing.
            if (!PrefKeys.isRestoring && !PrefKeys.isChapterLoading) {
                Log.e("FolioPageFragment", "onScrollChange ::: currentPage ===> " +
                        (ceil(scrollY.toDouble() / host.webView!!.webViewHeight) + 1).toInt())
                host.updatePageIndicator()
            }
        }
    }
}
