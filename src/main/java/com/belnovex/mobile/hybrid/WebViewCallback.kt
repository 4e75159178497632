/*
 * Receives delayed page-start, page-finish and load-error events from HybridWebView.
 */
package com.belnovex.mobile.hybrid

interface WebViewCallback {
    fun onPageDelay()
    fun onPageFinished()
    fun onReceivedError()
}
