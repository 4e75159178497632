/*
 * Runs deferred reader work on FolioActivity: type 0 rebuilds the pages and refreshes the pager
 * and current host, and any other type asks the WebView's script to measure the document.
 */
package app.reader.listeners

import com.gallelio.ui.activity.FolioActivity
import app.reader.PrefKeys

class FolioRefreshRunnable(
    private val activity: FolioActivity,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            TYPE_PAGE_REFRESH -> {
                activity.refreshPages(true)
                // The loading flag is cleared only after refreshPages returns, and savedPage
                // records currentPage as read after that refresh.
                PrefKeys.pageLoading = false
                PrefKeys.savedPage = activity.currentPage
                activity.pagerAdapter?.notifyDataSetChanged()
                if (activity.currentHost() != null) activity.currentHost()?.refreshContent()
            }
            else -> { // 현재 문서 크기로 페이지 계산 요청
                activity.binding.webView.loadUrl("javascript:PagePaser.getContents(document.body.innerHTML, document.body.scrollWidth, window.outerWidth, document.body.scrollHeight, window.outerHeight);")
            }
        }
    }

    companion object {
        const val TYPE_PAGE_REFRESH = 0
    }
}
