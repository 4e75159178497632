package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager

/**
 * Clears the back history of the app's WebView, so the back key no longer returns to earlier
 * pages. Script calls arrive off the UI thread, hence the post.
 */
class BelnovexClearHistory(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        manager.webView.post { manager.webView.clearHistory() }
        return ResultType.Done
    }
}
