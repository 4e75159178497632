package com.gallelio.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.graphics.Rect
import android.view.ActionMode
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.animation.AnimationHost
import app.animation.HighlightCallback
import app.animation.MultiClickListener
import app.animation.ScrollSettleRunnable
import app.ebook.ActionClickListener
import app.ebook.PopupClickListener
import app.ebook.ReaderMenuClickListener
import app.reader.PrefKeys
import app.reader.listeners.ViewClickListener
import app.ui.ActionClickListener2
import app.ui.ClickDispatcher
import app.ui.DeferredRunnable
import app.ui.DialogClickListener
import app.ui.SelectionRectCallback
import com.belnovex.mobile.R
import com.gallelio.ui.activity.FolioActivity
import org.json.JSONObject

/**
 * WebView that shows one chapter of an epub, laid out by the reader's page script (reader.js).
 * Selecting text shows the selection popup over the selection, with highlight, bookmark and
 * delete; the popup hides while the page scrolls and comes back once it stops.
 */
class FolioWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Told of each vertical scroll of the page.
     */
    interface ScrollListener {
        fun onScrolled(scrollY: Int)
    }

    /**
     * The page that holds this view; none for the view that counts pages.
     */
    var parentFragment: AnimationHost? = null

    var scrollListener: ScrollListener? = null

    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Scroll position when the popup was hidden (across, down), the pending check that brings
     * it back, how often that check has looked again, and whether a finger is down.
     */
    var popupScrollX = 0
    var popupScrollY = 0
    var popupCheck: Runnable? = null
    var popupCheckCount = 0
    var fingerDown = false

    /**
     * The selection popup: its function row, and the highlight colours that its highlight button
     * opens instead.
     */
    val selectionPopup: PopupWindow by lazy {
        val view = LayoutInflater.from(context).inflate(R.layout.folio_selection_popup, null)
        val function = view.findViewById<LinearLayout>(R.id.llayoutFunction)
        val highlight = view.findViewById<LinearLayout>(R.id.llayoutHighlight)
        view.findViewById<View>(R.id.tviewSelectionHighlight).setOnClickListener(ReaderMenuClickListener(1, highlight, function))
        view.findViewById<View>(R.id.tviewSelectionBookmark).setOnClickListener(ViewClickListener(this, 1))
        view.findViewById<View>(R.id.tviewSelectionDelete).setOnClickListener(DialogClickListener(this, 1))
        view.findViewById<View>(R.id.tviewHighlightYellow).setOnClickListener(ActionClickListener2(this, 0, highlight, function))
        view.findViewById<View>(R.id.tviewHighlightGreen).setOnClickListener(PopupClickListener(this, 1, highlight, function))
        view.findViewById<View>(R.id.tviewHighlightBlue).setOnClickListener(ClickDispatcher(this, 0, highlight, function))
        view.findViewById<View>(R.id.tviewHighlightPink).setOnClickListener(MultiClickListener(this, 1, highlight, function))
        view.findViewById<View>(R.id.tviewHighlightUnderline).setOnClickListener(ActionClickListener(this, 2, highlight, function))
        PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * One page is the view itself: its width and height in pixels, and the distance a page moves
     * across and down; and the page size the page script reports.
     */
    val webViewWidth: Int get() = width
    val webViewHeight: Int get() = height
    val pageStepX: Int get() = width
    val pageStepY: Int get() = height
    val pageWidthCss: Float get() = PrefKeys.pageWidth
    val pageHeightCss: Float get() = PrefKeys.pageHeight

    private val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        /**
         * A tap shows or hides the reader's menu; its page turns the page at its edges.
         */
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            performClick()
            parentFragment?.let {
                it.uiHandler.post(ScrollSettleRunnable(it, height, event.y.toInt(), width, event.x.toInt()))
            }
            return true
        }
    })

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        webViewClient = WebViewClient()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        taps.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> fingerDown = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                fingerDown = false
                popupCheck?.let { uiHandler.postDelayed(it, 100) }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrolled(t)
        if (selectionPopup.isShowing || popupCheck != null) uiHandler.post(DeferredRunnable(0, this, false))
    }

    /**
     * A selection asks the page where it is, and the popup goes there in place of the system's
     * menu; the popup goes when the selection ends.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        evaluateJavascript("getSelectionRect()", SelectionRectCallback(this))
        return super.startActionMode(object : ActionMode.Callback2() {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                callback?.onCreateActionMode(mode, menu)
                menu.clear()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                callback?.onPrepareActionMode(mode, menu)
                menu.clear()
                return true
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = callback?.onActionItemClicked(mode, item) ?: false

            override fun onDestroyActionMode(mode: ActionMode) {
                callback?.onDestroyActionMode(mode)
                dismissPopupWindow()
            }

            override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
                (callback as? ActionMode.Callback2)?.onGetContentRect(mode, view, outRect) ?: super.onGetContentRect(mode, view, outRect)
            }
        }, type)
    }

    /**
     * Shows the popup above the selection at left, top, right, bottom (page pixels), or below it
     * where there is no room above; an empty rect (no selection) shows nothing. highlightRow opens
     * the popup on its colours.
     */
    fun setSelectionRect(left: Int, top: Int, right: Int, bottom: Int, highlightRow: Boolean) {
        if (right <= left && bottom <= top) return
        val view = selectionPopup.contentView
        view.findViewById<View>(R.id.llayoutHighlight).visibility = if (highlightRow) VISIBLE else GONE
        view.findViewById<View>(R.id.llayoutFunction).visibility = if (highlightRow) GONE else VISIBLE
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val density = resources.displayMetrics.density
        val origin = IntArray(2).also { getLocationOnScreen(it) }
        val x = origin[0] + (left * density).toInt()
        var y = origin[1] + (top * density).toInt() - view.measuredHeight
        if (y < origin[1]) y = origin[1] + (bottom * density).toInt()
        if (selectionPopup.isShowing) selectionPopup.update(x, y, -1, -1) else selectionPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
    }

    fun dismissPopupWindow() {
        selectionPopup.dismiss()
        popupCheck?.let { uiHandler.removeCallbacks(it) }
        popupCheck = null
    }

    /**
     * The page's style named [name] becomes [css] (the page script keeps one style element a name).
     */
    fun setStyle(name: String, css: String) {
        evaluateJavascript("setStyle(${JSONObject.quote(name)}, ${JSONObject.quote(css)})", null)
    }

    /**
     * The selection popup's bookmark button: bookmarks (or unbookmarks) the page shown.
     */
    fun toggleBookmark() {
        (context as? FolioActivity)?.toggleBookmark()
    }

    /**
     * Marks the selected text with highlight [style]: 1 yellow, 2 green, 3 blue, 4 pink,
     * 5 underline. HighlightCallback hands the selection to the page script.
     */
    fun highlightSelection(style: Int) {
        val host = parentFragment ?: return
        @Suppress("UNCHECKED_CAST")
        evaluateJavascript("window.getSelection().toString()", HighlightCallback(host, style) as ValueCallback<String>)
        dismissPopupWindow()
    }
}
