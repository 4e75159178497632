/*
 * Room entity tying a member number to a book code and cid, with save and read dates and the
 * book's subject, writer and details.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBEbookDownloadListUser (
    var memberNum: String = "",
    var userBookCode: String = "",
    var userCid: String = "",
    var saveDate: String = "",
    var readDate: String = "",
    var bookSubject: String = "",
    var bookWriter: String = "",
    var bookDetailInfo: String = ""
) {
    /**
     * A value of zero lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
