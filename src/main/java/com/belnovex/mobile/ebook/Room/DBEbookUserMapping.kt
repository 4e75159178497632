/*
 * Room entity mapping a member number to a book code and cid, with save and read dates.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBEbookUserMapping (
    var memberNum: String = "",
    var userBookCode: String = "",
    var userCid: String = "",
    var saveDate: String = "",
    var readDate: String = ""
) {
    /**
     * This is a body property, so equals and copy leave it out, and Room assigns it on insert
     * while it is zero.
     */
    @PrimaryKey(autoGenerate = true) var userId: Long = 0
}
