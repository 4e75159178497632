package app.reader

import com.gallelio.model.Chapter
import com.gallelio.ui.activity.FolioActivity

/**
 * Keys the reader module stores under, and the open book's state that its handlers share.
 */
object PrefKeys {
    /**
     * Prefix of the "rebuild_preference" entries, one per downloaded chapter (member number + cid).
     */
    const val REBUILD_PREFIX = "rebuild_"

    /**
     * Member number of the open reader; null when no reader is on screen.
     */
    val memberNo: String?
        get() = FolioActivity.instance?.memberNo

    /**
     * Book code, chapter cid (sample chapters start with "sample") and volume number of the open
     * reader; empty or 0 when no reader is on screen.
     */
    val bookCode: String
        get() = FolioActivity.instance?.bookId ?: ""

    val bookType: String
        get() = FolioActivity.instance?.bookCid ?: ""

    val bookId: Int
        get() = FolioActivity.instance?.sortNo ?: 0

    /**
     * The spine of the open book, chapter by chapter.
     */
    var chapterList: ArrayList<Chapter>? = null

    /**
     * Page count of each chapter by chapter index, once the reader has counted them.
     */
    var chapterPages: HashMap<Int, Int>? = null

    /**
     * Pages of the whole book (the sum of chapterPages).
     */
    var pageCount: Int = 0

    /**
     * Page shown, counted from 1 over the whole book, and the page within its chapter, from 1.
     */
    var currentPage: Int = 1
    var currentSubPage: Int = 1

    /**
     * Offset inside the chapter (from 0) that the pager lands on: 0 going forward, the last page
     * going back.
     */
    var pageOffset: Int = 0

    /**
     * A page's width and height in pixels, as the page script lays the chapters out.
     */
    var pageWidth: Float = 0f
    var pageHeight: Float = 0f

    /**
     * Page to come back to once the pages are counted again.
     */
    var savedPage: Int = 1

    /**
     * True until the pages are counted; no page numbers are shown meanwhile.
     */
    var pageInfoDisabled: Boolean = true

    /**
     * While the seek bar is dragged and its page is being scrolled to.
     */
    var isSeeking: Boolean = false

    /**
     * While a page goes back to its saved place, and while a chapter loads: scrolling then shows
     * no page numbers.
     */
    var isRestoring: Boolean = false
    var isChapterLoading: Boolean = false

    /**
     * Book details shown on the records screen (RecordFragment): completion status ("완결" when
     * finished), title and its bracketed prefix, writer name, level and level icon, volume count
     * and cover url. EbookDataHandler fills them from the fetched ebook data.
     */
    var status: String = ""
    var subject: String = ""
    var titlePrefix: String = ""
    var writerName: String = ""
    var writerLevel: String = ""
    var writerLevelIconUrl: String = ""
    var cntChapter: String = ""
    var coverUrl: String = ""

    /**
     * Whether the book takes comments (its comment switch).
     */
    var commentChecked: Boolean = true

    /**
     * True while the chapter pages are being counted; bookmark jumps wait until it ends.
     */
    var pageLoading: Boolean = false

    /**
     * Pages before chapter [chapter].
     */
    fun pagesBefore(chapter: Int): Int = (0 until chapter).sumOf { chapterPages?.get(it) ?: 0 }

    /**
     * Page of the whole book for offset [offset] (from 0) inside chapter [chapter].
     */
    fun buildPageInfo(chapter: Int, offset: Int): Int = pagesBefore(chapter) + offset + 1

    /**
     * Chapter ("c", from 0) and page within it ("p", from 1) of page [page] of the whole book; a
     * page past the end gives the last chapter.
     */
    fun getPageInfo(page: Int): HashMap<String, Any?> {
        val chapters = chapterPages?.size ?: 0
        var chapter = 0
        while (chapter < chapters - 1 && page > pagesBefore(chapter + 1)) chapter++
        return hashMapOf("c" to chapter, "p" to page - pagesBefore(chapter))
    }

    /**
     * Forgets the page state of the book read before.
     */
    fun reset() {
        chapterPages = HashMap()
        pageCount = 0
        currentPage = 1
        currentSubPage = 1
        pageOffset = 0
        pageWidth = 0f
        pageHeight = 0f
        savedPage = 1
        pageInfoDisabled = true
        isSeeking = false
        isRestoring = false
        isChapterLoading = false
        pageLoading = true
    }
}
