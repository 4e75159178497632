/*
 * Saves and looks up reading positions through ReadingPositionRepository.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.domain.repository.ReadingPositionRepository
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

/**
 * Works directly on the database ReadingPosition type.
 */
class ReadingPositionService(private val readingPositionRepository: ReadingPositionRepository) {
    suspend fun saveReadingPosition(data: ReadingPosition) = readingPositionRepository.saveReadingPosition(data)

    /**
     * Each lookup uses cid, bookCode and memberId together.
     */
    suspend fun getReadingPosition(cid: String, bookCode: String, memberId: String) =
        readingPositionRepository.getReadingPosition(cid, bookCode, memberId)
}
