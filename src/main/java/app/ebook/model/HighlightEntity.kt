package app.ebook.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class HighlightEntity(
    var bookId: String,
    var content: String,
    var date: String,
    var dateTs: Long,
    var type: String,
    var pageNumber: Int,
    var chapterNo: Int,
    var chapterPage: Int,
    var totalPage: Int,
    var pageId: String,
    var rangy: String,
    var note: String,
    var uuid: String
) {
    /**
     * With autoGenerate, a value of 0 counts as unset, so Room assigns a new id when the entity is
     * inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var highlightId: Long = 0

    /**
     * Builds an instance with every string empty and every number 0.
     */
    constructor() : this("", "", "", 0L, "", 0, 0, 0, 0, "", "", "", "")

    /**
     * A row loaded from the database and an unsaved copy with the same content compare equal,
     * because highlightId is not checked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightEntity) return false
        return bookId == other.bookId &&
                content == other.content &&
                date == other.date &&
                dateTs == other.dateTs &&
                type == other.type &&
                pageNumber == other.pageNumber &&
                chapterNo == other.chapterNo &&
                chapterPage == other.chapterPage &&
                totalPage == other.totalPage &&
                pageId == other.pageId &&
                rangy == other.rangy &&
                note == other.note &&
                uuid == other.uuid
    }

    /**
     * Combines the same 13 fields that equals checks, in the usual 31-multiplier pattern, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + dateTs.hashCode()
        result = 31 * result + type.hashCode()
        // Int fields are added directly, since an Int's hash is its own value.
        result = 31 * result + pageNumber
        result = 31 * result + chapterNo
        result = 31 * result + chapterPage
        result = 31 * result + totalPage
        result = 31 * result + pageId.hashCode()
        result = 31 * result + rangy.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + uuid.hashCode()
        return result
    }

    override fun toString(): String {
        return "DBHighlightTable(bookId=$bookId, content=$content, date=$date, date_ts=$dateTs, type=$type, " +
                "page_number=$pageNumber, chapterNo=$chapterNo, chapter_page=$chapterPage, total_page=$totalPage, " +
                "pageId=$pageId, rangy=$rangy, note=$note, uuid=$uuid)"
    }
}
