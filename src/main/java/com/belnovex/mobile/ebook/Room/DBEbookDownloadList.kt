/*
 * Room entity holding a downloaded ebook's code, subject, writer and detail text.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBEbookDownloadList (
    var bookCode: String = "",
    var bookSubject: String = "",
    var bookWriter: String = "",
    var bookDetailInfo: String = ""
) {
    /**
     * Declared in the class body, so data-class equals, hashCode and copy ignore it.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
