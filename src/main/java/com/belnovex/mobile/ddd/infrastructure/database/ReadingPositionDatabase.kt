/*
 * Keeps one Room database file, named reading_position, that holds ReadingPosition rows and
 * exposes their DAO; callers get the database through getInstance, then call readingPositionDao.
 */
package com.belnovex.mobile.ddd.infrastructure.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.belnovex.mobile.ddd.infrastructure.database.dao.ReadingPositionDao
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

/**
 * 독서 위치 데이터베이스
 */
@Database(entities = [ReadingPosition::class], version = 1)
abstract class ReadingPositionDatabase : RoomDatabase() {

    abstract fun readingPositionDao(): ReadingPositionDao

    companion object {
        /**
         * Holds the built database so later getInstance calls reuse it.
         */
        private var instance: ReadingPositionDatabase? = null

        fun getInstance(context: Context): ReadingPositionDatabase {
            return instance ?: synchronized(this) {
                // Builds from the application context, so no caller's Activity is retained.
                Room.databaseBuilder(
                    context.applicationContext,
                    ReadingPositionDatabase::class.java,
                    "reading_position"
                ).build().also { instance = it }
            }
        }
    }
}
