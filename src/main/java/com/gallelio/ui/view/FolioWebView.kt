package com.gallelio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow

/**
 * WebView that shows one chapter of an epub from its extracted files. Pages may run script and
 * read the files next to them (images, styles).
 */
class FolioWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Text-selection popup, when one is showing.
     */
    var popupWindow: PopupWindow? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        webViewClient = WebViewClient()
    }

    fun dismissPopupWindow() {
        popupWindow?.dismiss()
        popupWindow = null
    }
}
