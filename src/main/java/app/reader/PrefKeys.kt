package app.reader

import com.gallelio.ui.activity.FolioActivity

/**
 * Keys the reader module stores under.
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
        get() = FolioActivity.e0?.memberNo

    /**
     * Book code, chapter cid (sample chapters start with "sample") and volume number of the open
     * reader; empty or 0 when no reader is on screen.
     */
    val bookCode: String
        get() = FolioActivity.e0?.bookId ?: ""

    val bookType: String
        get() = FolioActivity.e0?.bookCid ?: ""

    val bookId: Int
        get() = FolioActivity.e0?.sortNo ?: 0

    /**
     * Page count of each chapter by chapter index, once the reader has counted them.
     */
    var chapterPages: HashMap<Int, Int>? = null

    /**
     * Book details shown on the records screen (RecordFragment): completion status ("완결" when
     * finished), title and its bracketed prefix, writer name and level icon, volume count and
     * cover url. EbookDataHandler fills them from the fetched ebook data.
     */
    var status: String = ""
    var subject: String = ""
    var titlePrefix: String = ""
    var writerName: String = ""
    var writerLevelIconUrl: String = ""
    var cntChapter: String = ""
    var coverUrl: String = ""

    /**
     * True while a chapter page is loading; bookmark jumps wait until it ends.
     */
    var pageLoading: Boolean = false
}
