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
}
