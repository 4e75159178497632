package app.ebook.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored bookmark row.
 */
@Entity
data class DBBookmarkTable(var bookId: String = "",
                           var content: String = "",
                           var date: String = "",
                           var date_ts: Long = 0,
                           var page_no: Int = 0,
                           var chapter_no: Int = 0,
                           var href: String = "",
                           var note: String = "",
                           var readlocator: String = "",
                           var chapter_page: Int = 0,
                           var total_page: Int = 0,
                           var memberNo: String = "") {
    /**
     * Room treats 0 as unset and assigns the key on insert. Being declared in the body, it stays
     * out of equals, hashCode and copy.
     */
    @PrimaryKey(autoGenerate = true)
    var bookmarkRowId: Long = 0
}
