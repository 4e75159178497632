/*
 * Declares a Room database holding BookmarkTable and HighlightEntity tables at schema version 1.
 */
package com.gallelio.model.room

import androidx.room.Database
import androidx.room.RoomDatabase

import app.ebook.model.BookmarkTable
import app.ebook.model.HighlightEntity

import app.annotations.AnnotationDao

@Database(entities = [BookmarkTable::class, HighlightEntity::class], version = 1)
abstract class DBEbook : RoomDatabase() {
    /**
     * Room generates the implementation of this DAO accessor.
     */
    abstract fun getDao(): AnnotationDao
}
