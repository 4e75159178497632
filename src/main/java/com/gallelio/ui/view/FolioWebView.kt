package com.gallelio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import com.gallelio.ui.activity.FolioActivity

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

    /**
     * The selection popup's bookmark button: bookmarks (or unbookmarks) the chapter shown.
     */
    fun d() {
        (context as? FolioActivity)?.toggleBookmark()
    }

    /**
     * Marks the selected text with highlight [style]: 1 yellow, 2 green, 3 blue, 4 pink,
     * 5 underline.
     */
    fun e(style: Int) {
        val css = when (style) {
            1 -> "background-color:#FFF176"
            2 -> "background-color:#C5E1A5"
            3 -> "background-color:#90CAF9"
            4 -> "background-color:#F8BBD0"
            else -> "text-decoration:underline"
        }
        evaluateJavascript(
            "(function(){var s=window.getSelection();if(!s||s.rangeCount==0||s.isCollapsed)return;" +
                    "var m=document.createElement('span');m.className='highlight_$style';m.style.cssText='$css';" +
                    "try{s.getRangeAt(0).surroundContents(m);}catch(e){}s.removeAllRanges();})()", null
        )
        dismissPopupWindow()
    }
}
