/*
 * Room entity recording one chapter download per row: book keys, sort order, URL, local path, size
 * and progress.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBEbookDownloadChapterList(
    var bookCode: String = "",
    var bookCid: String = "",
    var bookSortno: Int = 0,
    var downloadURL: String = "",
    var downloadFilePath: String = "",
    var bookChapterInfo: String = "",
    var bookSize: Long = 0,
    var downloadStatus: String = "",
    var downloadPercent: Int = 0,
    var userId:Long = 0
) {
    /**
     * Declared outside the constructor, so Room generates it on insert when left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Long = 0
}
