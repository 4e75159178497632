/*
 * Room entity for one saved bookmark. It keeps the date as a String next to the numeric dateTs,
 * and each row also stores a memberNo.
 */
package app.ebook.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Stored bookmark row.
 */
@Entity
data class BookmarkTable(var bookId: String = "",
                           var content: String = "",
                           var date: String = "",
                           var dateTs: Long = 0,
                           var pageNo: Int = 0,
                           var chapterNo: Int = 0,
                           var href: String = "",
                           var note: String = "",
                           var readlocator: String = "",
                           var chapterPage: Int = 0,
                           var totalPage: Int = 0,
                           var memberNo: String = "") {
    /**
     * This key is declared in the class body, so the data class leaves it out of equals, hashCode,
     * toString and copy. Two rows with the same fields compare equal even when their keys differ.
     */
    @PrimaryKey(autoGenerate = true)
    var bookmarkRowId: Long = 0
}
