package com.belnovex.mobile.ddd.application.usecase

import com.belnovex.mobile.ddd.domain.service.ReadingPositionService
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

class ReadingPositionUseCase(private val readingPositionService: ReadingPositionService) {

    /**
     * Looks the position up by chapter, book and user together, passing straight through to the
     * service.
     */
    suspend fun getReadingPosition(cid: String, bookCode: String, memberId: String): Int? {
        return readingPositionService.getReadingPosition(cid, bookCode, memberId)
    }

    suspend fun saveReadingPosition(position: ReadingPosition) {
        readingPositionService.saveReadingPosition(position)
    }

}
