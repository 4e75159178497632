package app.animation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.room.RoomQueryRunnable
import app.config.ReaderConfig
import app.reader.PrefKeys
import app.reader.listeners.FolioToggleClickListener
import com.belnovex.mobile.R
import com.gallelio.model.Chapter
import com.gallelio.ui.activity.FolioActivity
import com.gallelio.ui.view.FolioWebView
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/**
 * One page of the reader's pager: a chapter in its FolioWebView, laid out by the reader's settings
 * (config). It pages across (LR) or down (TB, SCROLL) through the chapter: a swipe animates to the
 * next page (OnTouchPagingListener), a tap at an edge turns the page (ScrollSettleRunnable), and
 * each move shows the page number. The loading view covers the page while it is made ready out of
 * sight; the page loader tells that the book's pages are still being counted.
 */
class AnimationHost : Fragment() {

    val index: Int
        get() = requireArguments().getInt(ARG_INDEX)

    var webView: FolioWebView? = null
    var loadingView: ContentLoadingProgressBar? = null
    var pageLoader: PopupWindow? = null
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Whether the page has loaded its chapter, and whether it goes back to the saved page once it
     * has (refreshContent came before).
     */
    private var loaded = false
    private var restoreOnLoad = false

    val config: ReaderConfig?
        get() = (activity as? FolioActivity)?.config

    /**
     * Where the page stands: its chapter and the page within it.
     */
    class Annotation(val href: String, val page: Int) {
        fun locator(): String = "$href#$page"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.folio_page, container, false)
        loadingView = view.findViewById(R.id.folioPageLoading)
        val page = view.findViewById<FolioWebView>(R.id.folioPageWebView)
        webView = page
        page.parentFragment = this
        page.setOnTouchListener(OnTouchPagingListener(this, Ref.FloatRef(), Ref.BooleanRef(), Ref.FloatRef()))
        page.scrollListener = ScrollChangeListener(this)
        page.setOnClickListener(FolioToggleClickListener(activity as FolioActivity, FolioToggleClickListener.TYPE_TOGGLE_MENU))
        page.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                PrefKeys.isChapterLoading = false
                applyConfig()
                loaded = true
                if (restoreOnLoad) refreshContent()
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chapter = chapterInfo() ?: return
        PrefKeys.isChapterLoading = true
        loaded = false
        restoreOnLoad = false
        uiHandler.post(RoomQueryRunnable(this, 1, Ref.ObjectRef<String>().apply { element = chapter.href }, "text/html"))
        // The pager tells only of pages selected later; the first one is seen from the start.
        if ((activity as FolioActivity).binding.viewPager.currentItem == index) onPageVisible()
    }

    override fun onDestroyView() {
        pageLoader?.dismiss()
        webView?.dismissPopupWindow()
        webView = null
        loadingView = null
        super.onDestroyView()
    }

    fun chapterInfo(): Chapter? = PrefKeys.chapterList?.getOrNull(index)

    /**
     * The chapter's page with the reader's page script, as RoomQueryRunnable loads it.
     */
    fun pageHtml(): String = chapterInfo()?.let { pageHtml(requireContext(), it) } ?: ""

    fun currentAnnotation(): Annotation = Annotation(chapterInfo()?.href ?: "", PrefKeys.currentSubPage)

    /**
     * All settings again, as when the page has loaded.
     */
    fun applyConfig() {
        val page = webView ?: return
        applyConfig(page, config ?: return)
    }

    fun applyTypeLayout(value: Int) {
        val config = config ?: return
        webView?.setStyle("layout", layoutCss(config.direction, value, config.pageDefaultPadding))
    }

    fun applyDirection(direction: ReaderConfig.ReaderOrientation) {
        val config = config ?: return
        webView?.setStyle("layout", layoutCss(direction, config.typeLayoutValue, config.pageDefaultPadding))
    }

    fun applyPageDefaultPadding(padding: Int) {
        val config = config ?: return
        webView?.setStyle("layout", layoutCss(config.direction, config.typeLayoutValue, padding))
    }

    fun applyMediaAllow(allowed: Boolean) {
        webView?.setStyle("media", if (allowed) "" else "img,svg,video{display:none !important}")
    }

    fun applyAlignment(alignment: String) {
        webView?.setStyle("align", alignmentCss(alignment))
    }

    fun setTheme(theme: String) {
        webView?.let { setTheme(it, theme) }
    }

    /**
     * The page after the one shown starts at its beginning.
     */
    fun preparePage() {
        webView?.scrollTo(0, 0)
    }

    /**
     * The page has come into view, at the page the pager or the seek bar chose.
     */
    fun onPageVisible() {
        val activity = activity as? FolioActivity ?: return
        activity.chapterIndex = index
        loadingView?.hide()
        val offset = if (PrefKeys.isSeeking) PrefKeys.currentSubPage - 1 else PrefKeys.pageOffset
        showPage(offset)
        if (PrefKeys.pageLoading && webView?.isAttachedToWindow == true) {
            val loader = pageLoader ?: PopupWindow(TextView(activity).apply {
                text = "페이지를 계산하고 있습니다"
                setBackgroundColor(Color.parseColor("#CC333333"))
                setTextColor(Color.WHITE)
                setPadding(24, 12, 24, 12)
            }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { pageLoader = it }
            if (!loader.isShowing) loader.showAtLocation(webView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    /**
     * Shows the number of the page scrolled to: a page begun counts, as ScrollChangeListener
     * counts it.
     */
    fun updatePageIndicator() {
        val page = webView ?: return
        val config = config ?: return
        val offset = when (config.scrollDirection) {
            "LR" -> if (page.pageWidthCss > 0) ceil(page.scrollX / page.pageWidthCss.toDouble()) else 0.0
            else -> if (page.pageHeightCss > 0) ceil(page.scrollY / page.pageHeightCss.toDouble()) else 0.0
        }
        showPage(offset.toInt())
    }

    private fun showPage(offset: Int) {
        val activity = activity as? FolioActivity ?: return
        val pages = PrefKeys.chapterPages?.get(index) ?: 1
        PrefKeys.currentSubPage = offset.coerceIn(0, maxOf(pages - 1, 0)) + 1
        PrefKeys.currentPage = PrefKeys.buildPageInfo(index, PrefKeys.currentSubPage - 1)
        if (!PrefKeys.pageInfoDisabled) activity.setPageInfo(PrefKeys.currentPage)
    }

    fun onAnimationFinished() {
        updatePageIndicator()
    }

    /**
     * A finger must move this far for a swipe to turn the page.
     */
    fun swipeThreshold(): Int = (resources.displayMetrics.density * 48).toInt()

    /**
     * Goes to page [page] of the whole book: scrolled to here, or in its own chapter's page.
     */
    fun goToPage(page: Int) {
        if (page < 1 || page > PrefKeys.pageCount) return
        val info = PrefKeys.getPageInfo(page)
        if (info["c"] != index) {
            (activity as FolioActivity).binding.viewPager.currentItem = info["c"] as Int
            return
        }
        DelayedActionRunnable(0, this, info).run()
    }

    /**
     * The pages are counted: the page goes back to the saved page, once its chapter has loaded.
     */
    fun refreshContent() {
        pageLoader?.dismiss()
        val info = PrefKeys.getPageInfo(PrefKeys.savedPage)
        restoreOnLoad = info["c"] == index && !loaded
        if (restoreOnLoad) return
        if (info["c"] == index) {
            PrefKeys.isRestoring = true
            uiHandler.post(DelayedActionRunnable(0, this, info))
        } else {
            goToPage(PrefKeys.savedPage)
        }
    }

    companion object {
        const val ARG_INDEX = "chapter_index"

        /**
         * Paging down moves 85% of the page, so that its last lines stay in sight.
         */
        const val TB_STEP = 0.85f

        private var script: String? = null

        fun newInstance(index: Int): AnimationHost =
            AnimationHost().apply { arguments = Bundle().apply { putInt(ARG_INDEX, index) } }

        /**
         * The chapter's text with the reader's page script (assets folio/reader.js) in its head.
         */
        fun pageHtml(context: Context, chapter: Chapter): String {
            val js = script ?: context.assets.open("folio/reader.js").bufferedReader().use { it.readText() }.also { script = it }
            val text = chapter.file.readText()
            val tag = "<script>$js</script>"
            val head = text.indexOf("</head>", ignoreCase = true)
            return if (head >= 0) text.substring(0, head) + tag + text.substring(head) else tag + text
        }

        /**
         * Every setting of [config] on [page].
         */
        fun applyConfig(page: FolioWebView, config: ReaderConfig) {
            page.settings.textZoom = 50 + config.fontSize * 10
            page.setStyle("layout", layoutCss(config.direction, config.typeLayoutValue, config.pageDefaultPadding))
            page.setStyle("media", if (config.mediaAllow) "" else "img,svg,video{display:none !important}")
            page.setStyle("align", alignmentCss(config.alignment))
            page.setStyle("font", "body{line-height:${1.0 + config.lineSpace * 0.2} !important;" +
                    "letter-spacing:${(config.whiteSpace - 1) * 0.05}em !important;}")
            setTheme(page, config.currentTheme)
        }

        /**
         * Pages side by side (HORIZONTAL: value columns a screen) or one under another.
         */
        private fun layoutCss(direction: ReaderConfig.ReaderOrientation, value: Int, padding: Int): String =
            if (direction == ReaderConfig.ReaderOrientation.HORIZONTAL) {
                "html,body{height:100vh;margin:0;}body{box-sizing:border-box;padding:${padding}px;" +
                        "column-width:calc(${100.0 / maxOf(value, 1)}vw - ${2 * padding}px);" +
                        "column-gap:${2 * padding}px;column-fill:auto;}img{max-width:100%;max-height:90vh;}"
            } else {
                "body{margin:0;padding:${padding}px;}img{max-width:100%;}"
            }

        private fun alignmentCss(alignment: String): String = "body{text-align:" + when (alignment) {
            "RIGHT" -> "right"
            "BOTH" -> "justify"
            else -> "left"
        } + " !important;}"

        /**
         * Text and background colour of each theme.
         */
        private val themeColors = mapOf(
            "TYPE1" to ("#333333" to "#FFFFFF"),
            "TYPE2" to ("#333333" to "#F4F4F4"),
            "TYPE3" to ("#E6E6E6" to "#333333"),
            "TYPE4" to ("#FFFFFF" to "#000000"),
            "TYPE5" to ("#333333" to "#D4EFC1"),
            "TYPE6" to ("#FFFBEB" to "#2B3467"),
            "TYPE7" to ("#2B3467" to "#FFFBEB")
        )

        private fun setTheme(page: FolioWebView, theme: String) {
            val colors = themeColors[theme] ?: themeColors.getValue("TYPE1")
            page.setBackgroundColor(Color.parseColor(colors.second))
            page.setStyle("theme", "body{color:${colors.first} !important;background-color:${colors.second} !important;}")
        }

        /**
         * Pages of a chapter laid out as [config] says, from the sizes its page script reports.
         */
        fun countPages(config: ReaderConfig, scrollWidth: Int, outerWidth: Int, scrollHeight: Int, outerHeight: Int): Int =
            maxOf(1, when (config.scrollDirection) {
                "LR" -> if (outerWidth > 0) ceil(scrollWidth.toDouble() / outerWidth).toInt() else 1
                "TB" -> if (outerHeight > 0) 1 + ceil(maxOf(0, scrollHeight - outerHeight) / (outerHeight * TB_STEP.toDouble())).toInt() else 1
                else -> if (outerHeight > 0) ceil(scrollHeight.toDouble() / outerHeight).toInt() else 1
            })
    }
}
