package com.belnovex.mobile.ddd.infrastructure.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 독서 위치 엔티티
 */
@Entity(tableName = "reading_position")
data class ReadingPosition(
    @PrimaryKey val cid: String,
    val bookCode: String, // 책 코드
    val currentPagePosition: Int, // 현재 페이지 위치
    val memberId: String // 멤버 ID
)
