/*
 * Room entity for one stored reading record, with page, chapter, href, cfi and note columns. Room
 * can only store the Date column through a type converter registered on the database.
 */
package app.ebook.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Date

/**
 * Stored e-book record row.
 */
@Entity
data class DBEbookRecord(var bookId: String = "",
                         var content: String = "",
                         var date: Date? = null,
                         var date_ts: Long = 0,
                         var type: String = "",
                         var page_number: Int = 0,
                         var chapter_page: Int = 0,
                         var total_page: Int = 0,
                         var pageId: String = "",
                         var rangy: String = "",
                         var note: String = "",
                         var uuid: String = "",
                         var chapter_no: Int = 0,
                         var href: String = "",
                         val readlocator: String = "",
                         var cfi: String = "",
                         val memberNo: String = "",
                         var chapterIndex: Int = 0) {
    /**
     * Room assigns this key on insert while it is still 0. It is outside the constructor, so
     * copies and equality checks ignore it.
     */
    @PrimaryKey(autoGenerate = true)
    var ebookRowId: Long = 0
}
