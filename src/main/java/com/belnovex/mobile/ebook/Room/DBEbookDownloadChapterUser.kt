/*
 * Room entity for one member's chapter download: dates, sort order, URL, file path, size stored as
 * text and progress percent.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBEbookDownloadChapterUser(
    var memberNum: String = "",
    var userBookCode: String = "",
    var userCid: String = "",
    var saveDate: String = "",
    var downloadStatus: String = "",
    var readDate: String = "",
    var bookSortno: Int = 0,
    var downloadURL: String = "",
    var downloadFilePath: String = "",
    var bookChapterInfo: String = "",
    var bookSize: String = "",
    var downloadPercent: Int = 0
) {
    /**
     * As a body property it is ignored by data-class equals and copy; Room generates it on insert
     * when 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Long = 0

}
