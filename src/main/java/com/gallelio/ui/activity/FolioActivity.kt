package com.gallelio.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Xml
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import app.annotations.AnnotationDaoImpl
import app.config.ReaderConfig
import app.ebook.model.BookmarkTable
import app.reader.listeners.NavigationClickListener
import app.reader.listeners.RecommendResultCallback
import app.text.EbookBridge
import app.text.ReaderUtils.ConfigStore
import com.gallelio.model.room.DBEbook
import com.gallelio.ui.view.FolioWebView
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * The epub reader. It opens the decrypted epub (a zip) given in "com.gallelio.epub_asset_path",
 * reads its spine through META-INF/container.xml and the package document, and shows one chapter
 * at a time in a FolioWebView. A tap on the page shows or hides the top and bottom bars. Bookmarks
 * (one per chapter and member) are kept in the Room database DBEbook.
 */
class FolioActivity : AppCompatActivity() {

    /**
     * Where the epub path of the intent points.
     */
    enum class EpubSourceType {
        RAW,
        ASSETS,
        SD_CARD
    }

    lateinit var webView: FolioWebView
    private lateinit var topBar: LinearLayout
    private lateinit var bottomBar: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var pageInfoView: TextView
    private lateinit var bookmarkButton: TextView

    /**
     * Recommends the book; RecommendResultCallback marks it once the server accepts.
     */
    lateinit var recommendButton: ImageView

    /**
     * Book code, chapter cid, member number and volume number from the intent.
     */
    var bookId: String = ""
    var bookCid: String = ""
    var memberNo: String = ""
    var sortNo: Int = 0
    var chkRecommend: Boolean = false
    var isOpenFromOffline: Boolean = false
    var bookTitle: String = ""

    /**
     * Extracted chapter files in spine order, and the one shown.
     */
    val chapters: ArrayList<File> = ArrayList()
    var chapterIndex: Int = 0

    /**
     * The settings saved by the settings sheet, or the defaults.
     */
    private val config by lazy { ConfigStore.loadConfig(this) ?: ReaderConfig() }

    /**
     * Bookmark and highlight store; queries run on the calling thread.
     */
    val database: DBEbook by lazy {
        Room.databaseBuilder(applicationContext, DBEbook::class.java, "DBEbook").allowMainThreadQueries().build()
    }

    /**
     * Current reader settings; the settings sheet changes them and calls f0().
     */
    fun L(): ReaderConfig = config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        e0 = this

        val epubPath = intent.getStringExtra("com.gallelio.epub_asset_path") ?: ""
        memberNo = intent.getStringExtra("com.gallelio.extra.MEMBER_NUM") ?: ""
        bookId = intent.getStringExtra("com.gallelio.extra.BOOKCODE") ?: ""
        bookCid = intent.getStringExtra("com.gallelio.extra.BOOKCID") ?: ""
        sortNo = intent.getIntExtra("com.gallelio.extra.SORTNO", 0)
        chkRecommend = intent.getBooleanExtra("com.gallelio.extra.CHKRECOMMEND", false)
        isOpenFromOffline = intent.getBooleanExtra("com.gallelio.extra.OPENFROMOFFLINE", false)
        val sourceType = intent.getSerializableExtra("epub_source_type") as? EpubSourceType
            ?: EpubSourceType.SD_CARD

        setContentView(buildLayout())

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
        titleView.text = bookTitle
        showChapter(0)
    }

    override fun onDestroy() {
        if (e0 === this) e0 = null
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

    private fun buildLayout(): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        topBar = LinearLayout(this)
        topBar.orientation = LinearLayout.HORIZONTAL
        topBar.gravity = Gravity.CENTER_VERTICAL
        val close = barButton("닫기") { finish() }
        titleView = TextView(this)
        titleView.isSingleLine = true
        titleView.setTextColor(Color.parseColor("#333333"))
        val search = barButton("검색") { openSearch() }
        val settings = barButton("설정") {}
        settings.setOnClickListener(NavigationClickListener(this, 1))
        bookmarkButton = barButton("책갈피") { toggleBookmark() }
        topBar.addView(close)
        topBar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        topBar.addView(search)
        topBar.addView(settings)
        topBar.addView(bookmarkButton)
        recommendButton = ImageView(this)
        recommendButton.setImageResource(kotlin.jvm.internal.j_2.j)
        recommendButton.setOnClickListener {
            EbookBridge.handler?.recommendEbook(bookId, sortNo, RecommendResultCallback(this))
        }
        // As EbookDataHandler does: offline, without a volume or on a sample chapter there is
        // nothing to recommend.
        if (isOpenFromOffline || sortNo <= 0 || bookCid.startsWith("sample")) {
            recommendButton.visibility = View.GONE
        }
        topBar.addView(recommendButton)

        webView = FolioWebView(this)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                f0()
            }
        }
        webView.setOnClickListener { toggleMenu() }

        bottomBar = LinearLayout(this)
        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.gravity = Gravity.CENTER_VERTICAL
        val prev = barButton("이전") { if (chapterIndex > 0) showChapter(chapterIndex - 1) }
        pageInfoView = TextView(this)
        pageInfoView.gravity = Gravity.CENTER
        pageInfoView.setTextColor(Color.parseColor("#333333"))
        val next = barButton("다음") { if (chapterIndex < chapters.size - 1) showChapter(chapterIndex + 1) }
        bottomBar.addView(prev)
        bottomBar.addView(pageInfoView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(next)

        root.addView(topBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(bottomBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun barButton(text: String, action: () -> Unit): TextView {
        val button = TextView(this)
        button.text = text
        button.setPadding(32, 24, 32, 24)
        button.setTextColor(Color.parseColor("#4386DC"))
        button.setOnClickListener { action() }
        return button
    }

    /**
     * Shows or hides the top and bottom bars.
     */
    fun toggleMenu() {
        val visibility = if (topBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        topBar.visibility = visibility
        bottomBar.visibility = visibility
    }

    fun showChapter(index: Int) {
        chapterIndex = index
        webView.loadUrl(Uri.fromFile(chapters[index]).toString())
        pageInfoView.text = "${index + 1} / ${chapters.size}"
        updateBookmarkIcon(bookmarkId() > 0)
    }

    /**
     * Chapter file relative to the book folder, the href bookmarks are stored under.
     */
    val href: String
        get() = chapters[chapterIndex].absolutePath.removePrefix(File(cacheDir, "folio").absolutePath + File.separator)

    private fun dao(): AnnotationDaoImpl = database.getDao() as AnnotationDaoImpl

    private fun bookmarkId(): Long = dao().getBookmarkId(href, memberNo)

    /**
     * Removes the current chapter's bookmark, or adds one when there is none.
     */
    fun toggleBookmark() {
        val id = bookmarkId()
        if (id > 0) {
            dao().deleteBookmark(id.toString(), memberNo)
            updateBookmarkIcon(false)
        } else {
            val now = Date()
            dao().__insertAdapterOfBookmarkTable.insert(
                BookmarkTable(
                    bookId, bookTitle, SimpleDateFormat("MMM dd, yyyy | HH:mm", Locale.getDefault()).format(now),
                    now.time / 1000, chapterIndex, chapterIndex, href, "", "", 0, chapters.size, memberNo
                )
            )
            updateBookmarkIcon(true)
        }
    }

    fun updateBookmarkIcon(isMarked: Boolean) {
        bookmarkButton.text = if (isMarked) "책갈피 해제" else "책갈피"
    }

    /**
     * Applies the settings to the page shown: theme colours, font size, line height, letter
     * spacing and alignment.
     */
    fun f0() {
        if (!this::webView.isInitialized) return
        val colors = themeColors[config.currentTheme] ?: themeColors.getValue("TYPE1")
        webView.setBackgroundColor(Color.parseColor(colors.second))
        webView.settings.textZoom = 50 + config.fontSize * 10
        val align = when (config.alignment) {
            "RIGHT" -> "right"
            "BOTH" -> "justify"
            else -> "left"
        }
        val css = "body{color:${colors.first} !important;background-color:${colors.second} !important;" +
                "line-height:${1.0 + config.lineSpace * 0.2} !important;" +
                "letter-spacing:${(config.whiteSpace - 1) * 0.05}em !important;text-align:$align !important;}"
        val script = "(function(){var s=document.getElementById('folio-style');" +
                "if(!s){s=document.createElement('style');s.id='folio-style';document.head.appendChild(s);}" +
                "s.innerHTML=${JSONObject.quote(css)};})()"
        webView.evaluateJavascript(script, null)
    }

    fun openSearch() {
        val intent = Intent(this, ActivityEbookSearch::class.java)
        intent.putExtra("BUNDLE_SPINE_SIZE", chapters.size)
        intent.putStringArrayListExtra(ActivityEbookSearch.EXTRA_CHAPTER_FILES, ArrayList(chapters.map { it.absolutePath }))
        startActivityForResult(intent, 101)
        overridePendingTransition(0, 0)
    }

    /**
     * Unpacks the epub into the cache (the previous book's files are replaced) and fills chapters
     * from the spine.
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
        readPackage(opf)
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
     * Reads the title, the manifest (id to href) and the spine order of the package document.
     */
    private fun readPackage(opf: File) {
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
        val base = opf.parentFile
        for (idref in spine) {
            val href = manifest[idref] ?: continue
            val file = File(base, Uri.decode(href.substringBefore('#')))
            if (file.exists()) chapters.add(file)
        }
    }

    private fun localName(name: String): String = name.substringAfter(':')

    companion object {
        /**
         * The reader on screen, if any.
         */
        @JvmField
        var e0: FolioActivity? = null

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

        /**
         * Sets the window brightness to progress percent; 0 or less gives the system brightness
         * back.
         */
        @JvmStatic
        fun Y(activity: Activity, progress: Int) {
            val params = activity.window.attributes
            params.screenBrightness = if (progress > 0) progress / 100f
            else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            activity.window.attributes = params
        }
    }
}
