/*
 * Reads and stores page positions in reading_position through suspend Room calls, which must run
 * in coroutines.
 */
package com.belnovex.mobile.ddd.infrastructure.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

/**
 * 독서 위치 DAO
 */
@Dao
interface ReadingPositionDao {

    /**
     * Null when no row matches; saving overwrites any row with the same cid, the only primary key.
     */
    @Query("SELECT currentPagePosition FROM reading_position WHERE cid = :cid AND bookCode = :bookCode AND memberId = :memberId")
    suspend fun getReadingPosition(cid: String, bookCode: String, memberId: String): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveReadingPosition(position: ReadingPosition)
}
