package com.belnovex.mobile.ddd.application.usecase

import com.belnovex.mobile.ddd.domain.service.ReadingPositionService
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

class ReadingPositionUseCase(private val readingPositionService: ReadingPositionService) {

    /**
     * Looks the position up by book, chapter and user together, passing straight through to the
     * service.
     */
    suspend fun getReadingPosition(bookId: String, chapterId: String, userId: String): Int {
        return readingPositionService.getReadingPosition(bookId, chapterId, userId)
    }

    suspend fun saveReadingPosition(position: ReadingPosition) {
        readingPositionService.saveReadingPosition(position)
    }

}
