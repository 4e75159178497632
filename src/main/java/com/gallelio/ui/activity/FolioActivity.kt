package com.gallelio.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Xml
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import app.animation.AnimationHost
import app.animation.RecordFragment
import app.annotations.AnnotationStore
import app.config.ReaderConfig
import app.prefs.PrefsHelper
import app.reader.PrefKeys
import app.reader.listeners.ClickDispatcher
import app.reader.listeners.EbookDataHandler
import app.reader.listeners.FolioChapterClickListener
import app.reader.listeners.FolioCommentClickListener
import app.reader.listeners.FolioRefreshRunnable
import app.reader.listeners.FolioSeekBarListener
import app.reader.listeners.NavigationClickListener
import app.reader.listeners.PageChangeListener
import app.reader.listeners.ViewClickListener
import app.text.EbookBridge
import app.text.ReaderUtils.ConfigStore
import app.ui.EbookSettingsDialog
import com.belnovex.mobile.R
import com.gallelio.databinding.FolioActivityBinding
import com.gallelio.model.BookData
import com.gallelio.model.Chapter
import com.gallelio.model.Publication
import com.gallelio.model.room.DBEbook
import com.gallelio.ui.adapter.FolioPageAdapter
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * The epub reader. It opens the decrypted epub (a zip) given in "com.gallelio.epub_asset_path",
 * reads its spine through META-INF/container.xml and the package document, and shows its chapters
 * in a pager, one AnimationHost a chapter, which pages through its chapter. The hidden web view
 * counts each chapter's pages first, so that the seek bar and the page label go over the whole
 * book. Bookmarks and highlights are kept in the Room database DBEbook; the book's data, comment
 * count and recommendation come through EbookBridge.
 */
class FolioActivity : AppCompatActivity(), EbookSettingsDialog.SettingsListener {

    /**
     * Where the epub path of the intent points.
     */
    enum class EpubSourceType {
        RAW,
        ASSETS,
        SD_CARD
    }

    lateinit var binding: FolioActivityBinding

    /**
     * The pager's pages, and the page selected before the one shown.
     */
    var pagerAdapter: FolioPageAdapter? = null
    var previousPosition = 0

    /**
     * Book code, chapter cid, member number and volume number from the intent.
     */
    var bookId: String = ""
    var bookCid: String = ""
    var memberNo: String = ""
    var sortNo: Int = 0
    var bookTitle: String = ""

    /**
     * From the book's data (EbookDataHandler): the member's token, whether it came from the
     * offline store, and the book's chapter count; then whether the member has recommended
     * it.
     */
    var token: String = ""
    var offlineMode: Boolean = false
    var chapterCount: Int = 0
    var recommended: Boolean = false

    /**
     * The member's id (empty when logged out), and whether the comments were opened from here.
     */
    var userId: String = ""
    var commentOpened = false

    var bookData: BookData? = null
    var chapterIndex: Int = 0

    /**
     * Page of the whole book last shown.
     */
    var currentPage: Int = 1

    var recordFragment: RecordFragment? = null
    var bookmark: AnimationHost.Annotation? = null

    /**
     * The settings saved by the settings sheet, or the defaults.
     */
    var config: ReaderConfig = ReaderConfig()

    /**
     * Bookmark and highlight store; queries run on the calling thread.
     */
    val database: DBEbook by lazy {
        Room.databaseBuilder(applicationContext, DBEbook::class.java, "DBEbook").allowMainThreadQueries().build()
    }

    val chapters: List<Chapter>
        get() = bookData?.publication?.chapterList ?: emptyList()

    /**
     * The shown chapter's path inside the book folder.
     */
    val href: String
        get() = chapters.getOrNull(chapterIndex)?.href ?: ""

    /**
     * Chapter whose pages the hidden web view is counting.
     */
    private var countingChapter = 0

    /**
     * The page count's request posted after a chapter loaded; a new count takes it back, so one
     * count runs at a time.
     */
    private var refresh: FolioRefreshRunnable? = null

    /**
     * Whether the loaded chapter's answer is awaited; a new count drops an answer still on its way.
     */
    private var answerPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        val epubPath = intent.getStringExtra("com.gallelio.epub_asset_path") ?: ""
        memberNo = intent.getStringExtra("com.gallelio.extra.MEMBER_NUM") ?: ""
        bookId = intent.getStringExtra("com.gallelio.extra.BOOKCODE") ?: ""
        bookCid = intent.getStringExtra("com.gallelio.extra.BOOKCID") ?: ""
        sortNo = intent.getIntExtra("com.gallelio.extra.SORTNO", 0)
        recommended = intent.getBooleanExtra("com.gallelio.extra.CHKRECOMMEND", false)
        userId = PrefsHelper.getString(this, "str_user_member_id")
        val sourceType = intent.getSerializableExtra("epub_source_type") as? EpubSourceType
            ?: EpubSourceType.SD_CARD

        try {
            loadBook(epubPath, sourceType)
        } catch (e: Exception) {
            Log.e("FolioActivity", "-> loadBook", e)
        }
        if (chapters.isEmpty()) {
            Toast.makeText(this, "작품을 열 수 없습니다.", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        config = ConfigStore.loadConfig(this) ?: ReaderConfig()
        AnnotationStore.database = database
        PrefKeys.reset()
        PrefKeys.chapterList = bookData!!.publication.chapterList

        binding = FolioActivityBinding(layoutInflater.inflate(R.layout.folio_activity, null) as FrameLayout)
        setContentView(binding.root)
        binding.toolbar.title.text = bookTitle
        binding.toolbar.closeButton.setOnClickListener(app.clicks.ClickDispatcher(this, 1))
        binding.toolbar.searchButton.setOnClickListener(ClickDispatcher(this, 0))
        binding.toolbar.settingsButton.setOnClickListener(NavigationClickListener(this, 1))
        binding.menuBar.bookmarkButton.setOnClickListener(FolioCommentClickListener(this, FolioCommentClickListener.TYPE_BOOKMARK))
        binding.menuBar.commentButton.setOnClickListener(FolioCommentClickListener(this, 1))
        binding.menuBar.recommendButton.setOnClickListener(ViewClickListener(this, 0))
        binding.pageBar.seekBar.setOnSeekBarChangeListener(FolioSeekBarListener(this))
        // Until the book's data arrives there is nothing to recommend or comment on.
        binding.menuBar.recommendButton.visibility = View.GONE
        binding.menuBar.commentButton.visibility = View.GONE
        binding.menuBar.commentCountLayout.visibility = View.GONE
        applyConfig()

        pagerAdapter = FolioPageAdapter(supportFragmentManager, chapters.size)
        binding.viewPager.setDirection(config.direction)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addPageListener(PageChangeListener(this))

        binding.webView.addJavascriptInterface(this, "PagePaser")
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                AnimationHost.applyConfig(binding.webView, config)
                answerPending = true
                // Asked once the page has been laid out with the settings.
                refresh = FolioRefreshRunnable(this@FolioActivity, 1)
                binding.webView.postDelayed(refresh, 300)
            }
        }
        countPages()

        EbookBridge.handler?.getEbookInfo(this, bookId, sortNo, EbookDataHandler(this))
    }

    override fun onResume() {
        super.onResume()
        // Back from the comments: the count may have changed.
        if (commentOpened) {
            commentOpened = false
            EbookBridge.handler?.getEbookInfo(this, bookId, sortNo, EbookDataHandler(this))
        }
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        if (this::binding.isInitialized) database.close()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101: a search result picked in ActivityEbookSearch.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val index = data.getIntExtra(ActivityEbookSearch.EXTRA_CHAPTER_INDEX, -1)
            if (index in chapters.indices) showChapter(index)
        }
    }

    /**
     * The page shown in the pager.
     */
    fun currentHost(): AnimationHost? = pagerAdapter?.getItem(binding.viewPager.currentItem) as AnimationHost?

    fun animationHost(): AnimationHost? = currentHost()

    /**
     * Shows page [page] of the whole book on the page bar, and whether it is bookmarked.
     */
    fun setPageInfo(page: Int) {
        currentPage = page
        binding.pageBar.seekBar.progress = page - 1
        binding.pageBar.pageInfo.text = "$page / ${PrefKeys.pageCount}"
        updateBookmarkIcon(AnnotationStore.findBookmark(chapterIndex, PrefKeys.currentSubPage, PrefKeys.bookCode) != null)
    }

    /**
     * Once the pages are counted (countsReady), the seek bar goes over them and the contents open;
     * while they are counted, the page bar says so.
     */
    fun refreshPages(countsReady: Boolean) {
        PrefKeys.pageInfoDisabled = !countsReady
        PrefKeys.pageCount = PrefKeys.chapterPages?.values?.sum() ?: 0
        binding.pageBar.seekBar.max = maxOf(PrefKeys.pageCount - 1, 0)
        binding.pageBar.seekBar.isEnabled = countsReady
        if (!countsReady) binding.pageBar.pageInfo.text = "페이지 계산 중"
        binding.toolbar.contentsButton.setOnClickListener(
            FolioChapterClickListener(this, if (countsReady) 1 else FolioChapterClickListener.TYPE_CHAPTER_LOADING)
        )
    }

    /**
     * Counts the pages of every chapter again, as the settings lay them out; the shown page is
     * kept.
     */
    private fun countPages() {
        binding.webView.removeCallbacks(refresh)
        answerPending = false
        PrefKeys.pageLoading = true
        PrefKeys.chapterPages = HashMap()
        refreshPages(false)
        countingChapter = 0
        loadForCounting()
    }

    private fun loadForCounting() {
        val chapter = chapters[countingChapter]
        binding.webView.loadDataWithBaseURL(
            Uri.fromFile(bookData!!.folder).toString() + "/" + chapter.href,
            AnimationHost.pageHtml(this, chapter), "text/html", "UTF-8", null
        )
    }

    /**
     * The page script's answer to FolioRefreshRunnable: the counted chapter's size and the page's
     * (CSS pixels). The next chapter is counted, and after the last FolioRefreshRunnable shows
     * the pages.
     */
    @JavascriptInterface
    fun getContents(html: String?, scrollWidth: Int, outerWidth: Int, scrollHeight: Int, outerHeight: Int) {
        runOnUiThread {
            if (!answerPending) return@runOnUiThread
            answerPending = false
            PrefKeys.pageWidth = outerWidth * resources.displayMetrics.density
            PrefKeys.pageHeight = outerHeight * resources.displayMetrics.density
            PrefKeys.chapterPages?.put(countingChapter, AnimationHost.countPages(config, scrollWidth, outerWidth, scrollHeight, outerHeight))
            countingChapter++
            if (countingChapter < chapters.size) loadForCounting()
            else binding.webView.post(FolioRefreshRunnable(this, FolioRefreshRunnable.TYPE_PAGE_REFRESH))
        }
    }

    /**
     * While the contents are being opened.
     */
    fun setLoading(loading: Boolean) {
        binding.loading.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The reader's own look again once the contents are closed.
     */
    fun restoreReaderLook() {
        binding.toolbar.icon.setImageResource(R.drawable.ic_nav_back_gr_24)
        binding.background.setBackgroundColor(Color.WHITE)
    }

    /**
     * Pages go across (HORIZONTAL) or downwards; the choice is kept.
     */
    fun setPageDirection(orientation: ReaderConfig.ReaderOrientation) {
        config.direction = orientation
        ConfigStore.saveConfig(this, config)
        binding.viewPager.setDirection(orientation)
        pages().forEach { it.applyDirection(orientation) }
        countPages()
    }

    /**
     * Shows or hides the top and bottom bars.
     */
    fun toggleMenu() {
        val visibility = if (binding.appBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.appBar.visibility = visibility
        binding.pageBar.root.visibility = visibility
    }

    fun showChapter(index: Int) {
        binding.viewPager.currentItem = index
    }

    /**
     * Bookmarks the page shown, or removes its bookmark.
     */
    fun toggleBookmark() {
        FolioCommentClickListener(this, FolioCommentClickListener.TYPE_BOOKMARK).onClick(binding.menuBar.bookmarkButton)
    }

    fun updateBookmarkIcon(isMarked: Boolean) {
        binding.menuBar.bookmarkButton.text = if (isMarked) "책갈피 해제" else "책갈피"
    }

    /**
     * Applies the settings to the pages; the recommend button's word goes with the button.
     */
    fun applyConfig() {
        if (!this::binding.isInitialized) return
        binding.menuBar.recommendWord.visibility = binding.menuBar.recommendButton.visibility
        pages().forEach { it.applyConfig() }
    }

    /**
     * Pages that are on screen or beside it.
     */
    private fun pages(): List<AnimationHost> =
        (0 until (pagerAdapter?.count ?: 0)).mapNotNull { pagerAdapter?.getItem(it) as AnimationHost? }.filter { it.webView != null }

    fun finishWithResult(resultCode: Int, message: String) {
        setResult(resultCode, Intent().putExtra("message", message))
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    fun openSearch() {
        val intent = Intent(this, ActivityEbookSearch::class.java)
        intent.putExtra("BUNDLE_SPINE_SIZE", chapters.size)
        intent.putStringArrayListExtra(ActivityEbookSearch.EXTRA_CHAPTER_FILES, ArrayList(chapters.map { it.file.absolutePath }))
        startActivityForResult(intent, 101)
        overridePendingTransition(0, 0)
    }

    /**
     * The settings sheet's reset: every page takes the settings, and the pages are counted again.
     */
    override fun onSettingsChanged(config: ReaderConfig?) {
        applyConfig()
        countPages()
    }

    override fun onAlignmentChanged(alignment: String) = pages().forEach { it.applyAlignment(alignment) }

    override fun onThemeChanged(theme: String) = applyConfig()

    override fun onFontChanged(font: Int) = onSettingsChanged(config)

    override fun onLineSpaceChanged(positions: Int) = onSettingsChanged(config)

    override fun onFontSizeChanged(index: Int) = onSettingsChanged(config)

    override fun onWhiteSpaceChanged(whiteSpace: Int) = onSettingsChanged(config)

    /**
     * Unpacks the epub into the cache (the previous book's files are replaced) and reads its
     * title and spine.
     */
    private fun loadBook(epubPath: String, sourceType: EpubSourceType) {
        val bookDir = File(cacheDir, "folio")
        bookDir.deleteRecursively()
        bookDir.mkdirs()
        val input: InputStream = if (sourceType == EpubSourceType.ASSETS) {
            assets.open(epubPath.removePrefix("file:///android_asset/"))
        } else {
            FileInputStream(File(epubPath.removePrefix("file://")))
        }
        unzip(input, bookDir)

        val container = File(bookDir, "META-INF/container.xml")
        val opfPath = firstAttribute(container, "rootfile", "full-path") ?: return
        val opf = File(bookDir, opfPath)
        bookData = BookData(bookDir, readPackage(bookDir, opf))
    }

    private fun unzip(input: InputStream, dir: File) {
        val root = dir.canonicalPath + File.separator
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(dir, entry.name)
                // Entries must stay inside the book folder.
                if (out.canonicalPath.startsWith(root)) {
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        FileOutputStream(out).use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        }
    }

    private fun firstAttribute(file: File, tag: String, attribute: String): String? {
        FileInputStream(file).use { input ->
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && localName(parser.name) == tag) {
                    return parser.getAttributeValue(null, attribute)
                }
            }
        }
        return null
    }

    /**
     * Reads the title, the manifest (id to href) and the spine order of the package document;
     * each chapter's title is its page's title, else its file's name.
     */
    private fun readPackage(bookDir: File, opf: File): Publication {
        val manifest = HashMap<String, String>()
        val spine = ArrayList<String>()
        FileInputStream(opf).use { input ->
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (localName(parser.name)) {
                    "title" -> if (bookTitle.isEmpty()) bookTitle = parser.nextText().trim()
                    "item" -> {
                        val id = parser.getAttributeValue(null, "id")
                        val href = parser.getAttributeValue(null, "href")
                        if (id != null && href != null) manifest[id] = href
                    }
                    "itemref" -> parser.getAttributeValue(null, "idref")?.let { spine.add(it) }
                }
            }
        }
        val chapters = ArrayList<Chapter>()
        for (idref in spine) {
            val href = manifest[idref] ?: continue
            val file = File(opf.parentFile, Uri.decode(href.substringBefore('#')))
            if (!file.exists()) continue
            val title = Regex("<title>(.*?)</title>", RegexOption.IGNORE_CASE).find(file.readText())?.groupValues?.get(1)?.trim()
            chapters.add(Chapter(file.relativeTo(bookDir).path, title ?: file.nameWithoutExtension, file))
        }
        return Publication(bookTitle, chapters)
    }

    private fun localName(name: String): String = name.substringAfter(':')

    companion object {
        /**
         * The reader on screen, if any.
         */
        @JvmField
        var instance: FolioActivity? = null

        /**
         * Sets the window brightness to progress percent; 0 or less gives the system brightness
         * back.
         */
        @JvmStatic
        fun setWindowBrightness(activity: Activity, progress: Int) {
            val params = activity.window.attributes
            params.screenBrightness = if (progress > 0) progress / 100f
            else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            activity.window.attributes = params
        }
    }
}
