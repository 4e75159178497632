package app.ui

import com.gallelio.ui.view.FolioWebView
import com.belnovex.mobile.ddd.presentation.view.BelnovexView

/**
 * For kind 0, target must be the web view and flag is ignored. For any other kind, target is
 * passed to the toolbar call along with flag.
 */
class DeferredRunnable(
    val kind: Int,
    val target: Any,
    val flag: Boolean
) : Runnable {

    override fun run() {
        if (kind == 0) {
            val webView = target as FolioWebView
            webView.selectionPopup.dismiss()
            // 현재 스크롤 위치를 저장하고 지연 작업을 다시 예약
            webView.popupScrollX = webView.scrollX
            webView.popupScrollY = webView.scrollY
            val runnable = PostedActionRunnable(webView, 3)
            webView.popupCheck?.let { webView.uiHandler.removeCallbacks(it) }
            webView.popupCheck = runnable
            webView.popupCheckCount = 0
            // While fingerDown is set, the new task is still stored in popupCheck but is not posted.
            if (!webView.fingerDown) {
                webView.popupCheck?.let { webView.uiHandler.postDelayed(it, 100) }
            }
        } else {
            BelnovexView.showToolbarWithTimeout(target as BelnovexView<*>, flag)
        }
    }
}
