/*
 * Drives the e-book reader end to end under Robolectric. A small epub built in memory is sealed
 * into app storage and opened through openReaderOffline, and the resulting intent starts
 * FolioActivity with book detail from StandInApi. Robolectric's web views load and run nothing, so
 * the helpers finish page loads by hand. They also answer the page-counting script through the
 * activity's PagePaser interface, which fixes how many pages each chapter has. Tests then turn
 * pages by swipe, seek bar, contents list, highlights and search, and check bookmarks, comments,
 * kept settings and the page bar's "current / total" text.
 */
package com.gallelio.ui.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.animation.AnimationHost
import app.animation.ReaderSettingsPanel
import app.animation.RecordFragment
import app.annotations.AnnotationStore
import app.config.ReaderConfig
import app.ebook.model.HighlightModel
import app.prefs.PrefsHelper
import app.reader.DownloadManager2
import app.text.ReaderUtils.ConfigStore
import app.ui.EbookPurchaseSheet
import app.ui.EbookSettingsDialog
import app.ui.RecordDeleteBottomDialog
import app.util.openReaderOffline
import com.belnovex.mobile.ActivityCommentV2
import com.belnovex.mobile.R
import com.belnovex.mobile.StandInApi
import com.belnovex.mobile.texts
import com.google.android.material.tabs.TabLayout
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import app.util.StringHelpers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FolioActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The activities a test started; they are destroyed when it ends (the search stops its server). */
    private val started = ArrayList<ActivityController<*>>()

    @After
    fun destroyStarted() = started.forEach { it.pause().stop().destroy() }

    private fun <T : android.app.Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /** A two-chapter epub (three with [third]): container, package document and the xhtml pages. */
    private fun tinyEpub(third: Boolean = false): ByteArray {
        val out = ByteArrayOutputStream()
        // The entries are written in this order: mimetype first, then the container pointing at
        // OEBPS/content.opf, then the package document and the pages. The spine lists c1, c2 and,
        // with third, c3, and that order is the chapter order.
        ZipOutputStream(out).use { zip ->
            fun put(name: String, text: String) {
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
            put("mimetype", "application/epub+zip")
            // Without third, both pieces are empty strings, so the manifest and spine keep two
            // chapters.
            val item3 = if (third) """<item id="c3" href="ch3.xhtml" media-type="application/xhtml+xml"/>""" else ""
            val ref3 = if (third) """<itemref idref="c3"/>""" else ""
            put("META-INF/container.xml", """<?xml version="1.0"?><container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""")
            put("OEBPS/content.opf", """<?xml version="1.0"?><package xmlns="http://www.idpf.org/2007/opf" version="3.0"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:title>Tiny Book</dc:title></metadata><manifest><item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="ch2.xhtml" media-type="application/xhtml+xml"/>$item3</manifest><spine><itemref idref="c1"/><itemref idref="c2"/>$ref3</spine></package>""")
            put("OEBPS/ch1.xhtml", "<html><head><title>Morning</title></head><body><p>The first chapter.</p></body></html>")
            put("OEBPS/ch2.xhtml", "<html><head><title>Night</title></head><body><p>Here the dragon wakes.</p></body></html>")
            if (third) put("OEBPS/ch3.xhtml", "<html><head><title>Dawn</title></head><body><p>The dragon flies.</p></body></html>")
        }
        return out.toByteArray()
    }

    private fun shown(activity: android.app.Activity, text: String): View? = shown(activity.window.decorView, text)

    private fun shown(root: View, text: String): View? {
        // Searches depth-first and returns the first TextView, in child order, whose whole text
        // equals text and which isShown (it and its ancestors are visible and attached). Returns
        // null if none matches.
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.isShown && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(root)
    }

    /** Runs what is due, and the next frames (layout). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Opens the epub as a downloaded chapter (stored as DownloadEbookManager stores it) is opened. */
    private fun openDownloadedBook(epub: ByteArray = tinyEpub()): Intent {
        // Clears DownloadManager2's shared instance, so no instance kept by an earlier test is
        // reused.
        DownloadManager2.instance = null
        // The epub is sealed with StringHelpers.sealBook and written to the file "chapter" in the
        // app's ebooks directory.
        val stored = File(app.getDir("ebooks", 0), "chapter").apply { writeBytes(StringHelpers.sealBook(epub)) }
        // The ids 12345678 and 1234 match the chapter cid and book_code in openReader's detail
        // answer. 1234 is also the book id that bookmarks and highlights are keyed by later.
        openReaderOffline(stored.path, "77", "12345678", "1234", 1, false)
        // Returns the intent that openReaderOffline started, taken from the shadow application.
        // Callers build the reader from it, and the settings test reuses it to open a second
        // reader.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The reader on the downloaded book, with the book's data from the stand-in server, its pages
     * loaded and its chapters counted as the page script counts them: paging down 1000 pixels a
     * page (850 a step), 2 pages in the first chapter and 3 in the second (or as [heights] say).
     */
    private fun openReader(api: StandInApi, intent: Intent = openDownloadedBook(), heights: List<Int> = listOf(1850, 2700)): FolioActivity {
        // The count of 150 comments is what later shows as "99+". The chapter's cover URL points
        // at the api's own server, so the contents list's /cover.jpg request can be awaited.
        api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"1234","subject":"Tiny Book","cnt_comment":150,"chk_comment":true,"cnt_chapter":2,"chapter":[{"cid":"12345678","sortno":1,"ebook_chapter_img":"${api.server.baseUrl()}cover.jpg"}]}}""")
        val reader = start(FolioActivity::class.java, intent)
        // Waits until the reader has counted the two chapters of its book.
        StandInApi.awaitMain { reader.chapterCount == 2 }
        // Each chapter host's web view is marked loaded before page counting starts.
        for (host in hosts(reader)) loaded(host.webView!!)
        val counter = reader.binding.webView
        // The activity registers itself as the counter view's PagePaser JavaScript interface, so
        // calling getContents on it delivers the script's answer.
        val script = shadowOf(counter).getJavascriptInterface("PagePaser") as FolioActivity
        // Runs one round per chapter: the counter view is marked loaded, the reader asks for the
        // contents, and the answer gives that chapter's height. With the default heights 1850 and
        // 2700 the book has 2 + 3 = 5 pages.
        for (height in heights) {
            loaded(counter)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // Checks that the reader asked for the count before the answer is given.
            assertTrue(shadowOf(counter).lastLoadedUrl.startsWith("javascript:PagePaser.getContents("))
            script.getContents("", 360, 360, height, 1000)
        }
        idle()
        return reader
    }

    /** The web view has loaded its page (Robolectric loads nothing by itself). */
    private fun loaded(page: android.webkit.WebView) =
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadDataWithBaseURL?.baseUrl)

    private fun hosts(reader: FolioActivity): List<AnimationHost> =
        reader.supportFragmentManager.fragments.filterIsInstance<AnimationHost>().sortedBy { it.index }

    @Test
    fun aDownloadedEpubOpensAndPagesMoveBySwipeAndSeekBar() {
        StandInApi().use { api ->
            val reader = openReader(api)
            // With 5 pages in all, the reader opens on "1 / 5", and the first host shows
            // ch1.xhtml.
            assertTrue(shown(reader, "Tiny Book") != null && shown(reader, "1 / 5") != null)
            assertTrue(shadowOf(hosts(reader)[0].webView).lastLoadDataWithBaseURL.baseUrl.endsWith("OEBPS/ch1.xhtml"))

            val pager = reader.binding.viewPager
            pager.beginFakeDrag()
            // A leftward drag of 80% of the width moves to chapter 2, whose first page is page 3
            // of 5.
            pager.fakeDragBy(-pager.width * 0.8f)
            pager.endFakeDrag()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(1, pager.currentItem)
            assertTrue(shown(reader, "3 / 5") != null)

            val seekBar = reader.binding.pageBar.seekBar
            val listener = shadowOf(seekBar).onSeekBarChangeListener
            listener.onStartTrackingTouch(seekBar)
            // Seek progress counts from 0, so progress 3 is page 4: the second page of chapter 2,
            // scrolled one 1000-pixel page down.
            seekBar.progress = 3
            listener.onStopTrackingTouch(seekBar)
            idle()
            assertTrue(shown(reader, "4 / 5") != null)
            val page = hosts(reader)[1].webView!!
            assertEquals(1000, page.scrollY)
        }
    }

    @Test
    fun aBookmarkIsSetAndTheContentsListOpensItsChapter() {
        StandInApi().use { api ->
            val reader = openReader(api)
            // "책갈피" (bookmark) sets a bookmark. The button then reads "책갈피 해제" (remove bookmark),
            // and exactly one bookmark is stored for book 1234.
            shown(reader, "책갈피")!!.performClick()
            assertTrue(shown(reader, "책갈피 해제") != null)
            assertEquals(1, AnnotationStore.getBookmarks("1234")!!.size)

            reader.binding.viewPager.currentItem = 1
            // Chapter 2 has no bookmark, so on page 3 the button reads "책갈피" again.
            assertTrue(shown(reader, "3 / 5") != null && shown(reader, "책갈피") != null)

            // "목차" (contents) opens the RecordFragment with the reading-record list.
            shown(reader, "목차")!!.performClick()
            StandInApi.awaitMain { true }
            val contents = reader.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
            val list = contents.requireView().findViewById<RecyclerView>(R.id.rviewRecord)
            // The list is laid out by hand so that its rows exist as children.
            list.layout(0, 0, 360, 640)
            // The bookmark row reads "1p" and the header reads "[1] Tiny Book".
            assertTrue("1p" in texts(list) && "[1] Tiny Book" in texts(contents.requireView()))
            StandInApi.awaitMain { api.requests.any { it.path() == "/cover.jpg" } }
            assertTrue(api.requests.any { it.path() == "/cover.jpg" })
            // Opening the bookmark goes back to chapter 1, page 1, where the bookmark button again
            // shows it as set.
            list.getChildAt(0).findViewById<View>(R.id.tviewContents).performClick()
            idle()
            assertEquals(0, reader.binding.viewPager.currentItem)
            assertTrue(shown(reader, "1 / 5") != null && shown(reader, "책갈피 해제") != null)
        }
    }

    @Test
    fun theCommentsOpenForAMemberWithTheCount() {
        // With a stored member id, the comments button opens the comments directly.
        PrefsHelper.putString(app, "str_user_member_id", "reader77")
        StandInApi().use { api ->
            val reader = openReader(api)
            // 150 comments are shown as "99+".
            assertTrue(shown(reader, "99+") != null)
            // "댓글" (comments) starts ActivityCommentV2 with book_code 1234.
            shown(reader, "댓글")!!.performClick()
            val comments = shadowOf(reader).nextStartedActivity
            assertEquals(ActivityCommentV2::class.java.name, comments.component!!.className)
            assertEquals("1234", comments.getStringExtra("book_code"))
        }
    }

    /** The sheet's shown word `text`, laid out with a size. */
    private fun sheetWord(sheet: androidx.fragment.app.DialogFragment, text: String): View {
        idle()
        val word = shown(sheet.requireView(), text)!!
        // The word must be laid out with non-zero width and height before it is tapped.
        assertTrue(word.width > 0 && word.height > 0)
        return word
    }

    @Test
    fun aBookmarkIsDeletedFromItsSheet() {
        StandInApi().use { api ->
            val reader = openReader(api)
            shown(reader, "책갈피")!!.performClick()
            shown(reader, "목차")!!.performClick()
            StandInApi.awaitMain { true }
            val list = reader.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.rviewRecord)
            list.layout(0, 0, 360, 640)
            // Long-pressing the bookmark row opens a sheet asking whether to delete the one
            // selected reading record, with cancel and delete.
            list.getChildAt(0).performLongClick()
            idle()
            val sheet = reader.supportFragmentManager.fragments.filterIsInstance<RecordDeleteBottomDialog>().single()
            // The tap goes to the parent of the "삭제" (delete) word; afterwards no bookmark remains
            // for 1234.
            assertEquals(listOf("선택하신 독서기록 1개를 삭제하시겠어요?", "취소", "삭제"), texts(sheet.requireView()))
            (sheetWord(sheet, "삭제").parent as View).performClick()
            assertEquals(0, AnnotationStore.getBookmarks("1234")!!.size)
        }
    }

    @Test
    fun theCommentsAskALoggedOutReaderToLogIn() {
        StandInApi().use { api ->
            val reader = openReader(api)
            // With no stored member id, "댓글" opens a notice sheet saying login is needed instead
            // of the comments.
            shown(reader, "댓글")!!.performClick()
            idle()
            val sheet = reader.supportFragmentManager.fragments.filterIsInstance<EbookPurchaseSheet>().single()
            assertEquals(listOf("안내", "로그인이 필요합니다", "취소", "확인"), texts(sheet.requireView()))
            val submit = sheetWord(sheet, "확인").parent as View
            assertEquals(R.id.llayoutSubmit, submit.id)
            // The sheet's confirm row is llayoutSubmit, and tapping it finishes the reader.
            submit.performClick()
            assertTrue(reader.isFinishing)
        }
    }

    @Test
    fun theSettingsSheetTurnsThePagesAndResetsAndTheChangeIsKept() {
        StandInApi().use { api ->
            val intent = openDownloadedBook()
            val reader = openReader(api, intent)
            val page = hosts(reader)[0].webView!!
            // The zoom before any change, kept for the comparisons below.
            val zoom = page.settings.textZoom

            shown(reader, "설정")!!.performClick()
            idle()
            val sheet = reader.supportFragmentManager.fragments.filterIsInstance<EbookSettingsDialog>().single()
            // One tap on the plus icon raises the text zoom by 10.
            sheet.requireView().findViewById<View>(R.id.iviewFontSizePlus).performClick()
            assertEquals(zoom + 10, page.settings.textZoom)
            // Left-right paging sets pageType to LR and turns the pager horizontal. The page bar
            // then shows "페이지 계산 중" (calculating pages).
            sheet.requireView().findViewById<View>(R.id.btnPageLeftRight).performClick()
            assertEquals("LR", reader.config.pageType)
            assertEquals(ReaderConfig.ReaderOrientation.HORIZONTAL, reader.binding.viewPager.direction)
            assertEquals("페이지 계산 중", reader.binding.pageBar.pageInfo.text.toString())

            // The same intent opens a second reader, which must take the horizontal paging and the
            // larger zoom from the saved config.
            val reopened = start(FolioActivity::class.java, intent)
            assertEquals(ReaderConfig.ReaderOrientation.HORIZONTAL, reopened.binding.viewPager.direction)
            val reopenedPage = hosts(reopened)[0].webView!!
            loaded(reopenedPage)
            assertEquals(zoom + 10, reopenedPage.settings.textZoom)

            shown(reopened, "설정")!!.performClick()
            idle()
            // llayoutInit resets the settings: the saved config gets the default font size and
            // SCROLL paging, and the reopened pager turns vertical.
            reopened.supportFragmentManager.fragments.filterIsInstance<EbookSettingsDialog>().single()
                .requireView().findViewById<View>(R.id.llayoutInit).performClick()
            val reset = ConfigStore.loadConfig(app)!!
            assertEquals(ReaderConfig().fontSize, reset.fontSize)
            assertEquals("SCROLL", reset.pageType)
            assertEquals(ReaderConfig.ReaderOrientation.VERTICAL, reopened.binding.viewPager.direction)
        }
    }

    @Test
    @Config(shadows = [CountingWebView::class])
    fun twoQuickFontSizeTapsCountThePagesOnce() {
        StandInApi().use {
            // Unlike openReader, this test gives no getContents answers by hand; the
            // CountingWebView shadow is installed instead.
            val reader = start(FolioActivity::class.java, openDownloadedBook())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            shown(reader, "설정")!!.performClick()
            idle()
            val plus = reader.supportFragmentManager.fragments.filterIsInstance<EbookSettingsDialog>().single()
                .requireView().findViewById<View>(R.id.iviewFontSizePlus)
            plus.performClick()
            // Both taps happen before the main looper runs anything.
            plus.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Two seconds later the page bar shows a counted total, "1 / 5".
            assertEquals("1 / 5", reader.binding.pageBar.pageInfo.text.toString())
        }
    }

    @Test
    @Config(shadows = [SizedWebView::class])
    fun aHighlightFromThePopupIsListedAndOpensItsPage() {
        StandInApi().use { api ->
            val reader = openReader(api)
            val seekBar = reader.binding.pageBar.seekBar
            shadowOf(seekBar).onSeekBarChangeListener.onStartTrackingTouch(seekBar)
            seekBar.progress = 3
            shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
            idle()
            val page = hosts(reader)[1].webView!!
            // Starting a floating action mode makes the reader ask the page for
            // getSelectionRect().
            page.startActionMode(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: android.view.Menu) = true
                override fun onPrepareActionMode(mode: ActionMode, menu: android.view.Menu) = false
                override fun onActionItemClicked(mode: ActionMode, item: android.view.MenuItem) = false
                override fun onDestroyActionMode(mode: ActionMode) {}
            }, ActionMode.TYPE_FLOATING)
            assertEquals("getSelectionRect()", shadowOf(page).lastEvaluatedJavascript)
            // Answering with a rectangle shows the selection popup.
            shadowOf(page).lastEvaluatedJavascriptCallback.onReceiveValue("""{"left":20,"top":200,"right":120,"bottom":220}""")
            assertTrue(page.selectionPopup.isShowing)

            val popup = page.selectionPopup.contentView
            popup.findViewById<View>(R.id.tviewSelectionHighlight).performClick()
            // After the highlight and green taps, the reader first receives the selected text "the
            // dragon" as a JSON string. It then runs highlightSelection with highlight_green and
            // receives the serialized highlight, after which the popup closes.
            popup.findViewById<View>(R.id.tviewHighlightGreen).performClick()
            shadowOf(page).lastEvaluatedJavascriptCallback.onReceiveValue("\"the dragon\"")
            assertTrue(shadowOf(page).lastEvaluatedJavascript.contains("ssReader.highlightSelection('highlight_green')"))
            shadowOf(page).lastEvaluatedJavascriptCallback.onReceiveValue("\"type:textContent|9\$19\$1\$highlight_green\$\"")
            assertTrue(!page.selectionPopup.isShowing)

            val pager = reader.binding.viewPager
            pager.beginFakeDrag()
            // A rightward drag goes back to chapter 1 and lands on its last page, "2 / 5".
            pager.fakeDragBy(pager.width * 0.8f)
            pager.endFakeDrag()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(shown(reader, "2 / 5") != null)
            val list = highlightPanel(reader).binding().recyclerView
            // The highlight panel lists the highlight's text and its page, 4p.
            assertTrue(texts(list).containsAll(listOf("the dragon", "4p")))
            // Opening the row returns to chapter 2 at page 4.
            list.getChildAt(0).performClick()
            idle()
            assertEquals(1, pager.currentItem)
            assertTrue(shown(reader, "4 / 5") != null)
        }
    }

    /** Opens the reader's contents and its highlight tab, and returns that tab's list panel. */
    private fun highlightPanel(reader: FolioActivity): ReaderSettingsPanel {
        shown(reader, "목차")!!.performClick()
        StandInApi.awaitMain { true }
        // Tab 1 of the record tabs holds the highlight list.
        reader.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single().requireView()
            .findViewById<TabLayout>(R.id.tlayoutRecord).getTabAt(1)!!.select()
        idle()
        // Picks the ReaderSettingsPanel whose ARG_LIST_TYPE is HIGHLIGHT; single() throws if none
        // or more than one match.
        return reader.supportFragmentManager.fragments.filterIsInstance<ReaderSettingsPanel>()
            .single { it.arguments!!.getString(ReaderSettingsPanel.ARG_LIST_TYPE) == "HIGHLIGHT" }
    }

    @Test
    fun aTickedHighlightLeavesNoTickOnTheRowsScrolledIn() {
        StandInApi().use { api ->
            val reader = openReader(api)
            // Five highlights on pages 2 to 6 of book 1234 give the list five rows.
            for (page in 2..6) AnnotationStore.insertHighlight(HighlightModel().apply {
                bookId = "1234"; content = "mark $page"; date = java.util.Date(); pageNumber = page; rangy = "r$page"
            })
            val panel = highlightPanel(reader)
            val list = panel.binding().recyclerView
            panel.binding().editText.performClick()
            // One row high, so scrolling to the last of the five rows recycles the first row's view.
            fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)
            list.measure(exactly(360), exactly(60))
            list.layout(0, 0, 360, 60)
            // Ticks position 0, then scrolls far past the end so that row's view is reused for a
            // later row.
            list.getChildAt(0).findViewById<CheckBox>(R.id.btn_check).performClick()
            list.scrollBy(0, 2000)
            // The selection still holds position 0 alone. Position 0 is scrolled out of view, so
            // no visible row may show a tick.
            assertEquals(listOf(0), panel.selectedPositions)
            val ticked = (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<CheckBox>(R.id.btn_check).isChecked }
            assertEquals(emptyList<String>(), ticked.map { it.findViewById<TextView>(R.id.tviewContents).text.toString() })
        }
    }

    @Test
    @Config(shadows = [SizedWebView::class])
    fun eachUpwardSwipeTurnsOnePageDown() {
        StandInApi().use { api ->
            val host = hosts(openReader(api))[0]
            val page = host.webView!!
            // One pixel past the threshold.
            val swipe = host.swipeThreshold() + 1
            val landed = ArrayList<Int>()
            // Each pass scrolls by the swipe distance, then sends down and up events that far
            // apart, with the finger moving up.
            repeat(2) {
                // The page follows the finger before it is lifted.
                page.scrollTo(0, page.scrollY + swipe)
                shadowOf(page).onTouchListener.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
                shadowOf(page).onTouchListener.onTouch(page, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 400f - swipe, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                landed.add(page.scrollY)
            }
            // Each swipe lands on the next multiple of 85% of the page height. For example, a
            // 1000-pixel page would land at 850, then 1700.
            assertEquals(listOf((page.height * 0.85).toInt(), (2 * page.height * 0.85).toInt()), landed)
        }
    }

    @Test
    @Config(shadows = [SizedWebView::class])
    fun aBookmarkInAChapterNotYetShownOpensItsPage() {
        StandInApi().use { api ->
            val reader = openReader(api, openDownloadedBook(tinyEpub(third = true)), listOf(1850, 2700, 1850))
            val seekBar = reader.binding.pageBar.seekBar
            // Progress 6 is page 7, the last page of chapter 3, where the bookmark is set;
            // progress 0 then returns to page 1.
            for (progress in listOf(6, 0)) {
                shadowOf(seekBar).onSeekBarChangeListener.onStartTrackingTouch(seekBar)
                seekBar.progress = progress
                shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
                idle()
                if (progress == 6) shown(reader, "책갈피")!!.performClick()
            }
            // Back on page 1 there is no host with index 2, so the bookmark must open a chapter
            // that is not yet shown.
            assertTrue(shown(reader, "1 / 7") != null && hosts(reader).none { it.index == 2 })

            shown(reader, "목차")!!.performClick()
            StandInApi.awaitMain { true }
            val list = reader.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.rviewRecord)
            list.layout(0, 0, 360, 640)
            list.getChildAt(0).findViewById<View>(R.id.tviewContents).performClick()
            idle()
            // The new host for chapter 3 must be marked loaded before the reader can scroll it to
            // the bookmarked page.
            val page = hosts(reader).single { it.index == 2 }.webView!!
            loaded(page)
            idle()
            assertEquals(2, reader.binding.viewPager.currentItem)
            // The reader lands on item 2, scrolled down, at page 7 of 7.
            assertTrue(page.scrollY > 0 && shown(reader, "7 / 7") != null)
        }
    }

    @Test
    @Config(shadows = [SearchingWebView::class])
    fun searchOpensTheFoundChapter() {
        StandInApi().use { api ->
            val reader = openReader(api)
            shown(reader, "검색")!!.performClick()
            // "검색" (search) starts ActivityEbookSearch for a result, and the test starts that
            // activity itself from the same intent.
            val opened = shadowOf(reader).nextStartedActivityForResult
            val search = start(ActivityEbookSearch::class.java, opened.intent)
            search.searchInput.setText("dragon")
            shown(search, "검색")!!.performClick()
            val list = findList(search.window.decorView)!!
            StandInApi.awaitMain { list.adapter.count > 0 }
            // The hit is chapter 2's text, prefixed with its chapter number.
            assertEquals("2. Here the dragon wakes.", list.adapter.getItem(0).toString())
            list.performItemClick(null, 0, 0)
            // The search's result code and intent are handed back to the reader as an activity
            // result.
            shadowOf(reader).receiveResult(opened.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
            idle()
            assertEquals(1, reader.binding.viewPager.currentItem)
            // The reader opens chapter 2 at its first page, 3 of 5.
            assertTrue(shown(reader, "3 / 5") != null)
        }
    }

    /**
     * Searches depth-first for the first ListView in child order; returns null if there is none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aSettingChangedWhileAPageAnswerIsOnItsWayCountsTheNewLayout() {
        StandInApi().use { api ->
            api.answer("GET", "/v1/book/detail.joa", """{"status":1,"book":{"book_code":"1234","subject":"Tiny Book","cnt_chapter":2}}""")
            // openReader is not used here, so the settings change can come after the counter page
            // loads but before its answer.
            val reader = start(FolioActivity::class.java, openDownloadedBook())
            StandInApi.awaitMain { reader.chapterCount == 2 }
            for (host in hosts(reader)) loaded(host.webView!!)
            val counter = reader.binding.webView
            val script = shadowOf(counter).getJavascriptInterface("PagePaser") as FolioActivity
            loaded(counter)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            shown(reader, "설정")!!.performClick()
            idle()
            reader.supportFragmentManager.fragments.filterIsInstance<EbookSettingsDialog>().single()
                .requireView().findViewById<View>(R.id.iviewFontSizePlus).performClick()
            // This answer of 1850 arrives after the font size has changed.
            script.getContents("", 360, 360, 1850, 1000)
            // Two more counting rounds each answer 2700.
            for (chapter in 1..2) {
                loaded(counter)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                script.getContents("", 360, 360, 2700, 1000)
            }
            idle()
            // Six pages is 3 + 3 from the two 2700 answers given after the change. The 1850
            // answer, requested under the old layout, is not counted.
            assertEquals("1 / 6", reader.binding.pageBar.pageInfo.text.toString())
        }
    }
}
