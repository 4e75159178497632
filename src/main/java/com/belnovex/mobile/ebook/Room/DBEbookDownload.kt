/*
 * Declares a Room database over three entity tables at schema version 1, reached through its
 * single DAO accessor.
 */
package com.belnovex.mobile.ebook.Room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DBEbookUserMapping::class,DBEbookDownloadChapterList::class,DBEbookDownloadList::class], version = 1)
abstract class DBEbookDownload: RoomDatabase() {
    abstract fun daoUserMapping(): DaoEbookDownload
}
