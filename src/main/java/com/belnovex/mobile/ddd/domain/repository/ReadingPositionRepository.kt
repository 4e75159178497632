package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.database.dao.ReadingPositionDao
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition

/**
 * 에피소드 읽기 위치 Repository
 * - Room DAO를 통한 Repository 패턴
 */
class ReadingPositionRepository(
    private val readingPositionDao: ReadingPositionDao
) {

    /**
     * 저장된 읽기 위치 조회
     *
     * @param episodeCode 에피소드 코드
     * @param bookCode 작품 코드
     * @param userKey 사용자 키
     * @return 읽기 위치
     */
    suspend fun getReadingPosition(
        episodeCode: String,
        bookCode: String,
        userKey: String
    ): Int? {
        // A null result comes straight from the DAO. Callers must handle a missing position.
        return readingPositionDao.getReadingPosition(episodeCode, bookCode, userKey)
    }

    /**
     * 읽기 위치 저장
     *
     * @param readingPosition 저장할 읽기 위치
     */
    suspend fun saveReadingPosition(readingPosition: ReadingPosition) {
        // What happens to an existing row for the same keys is decided by the DAO.
        readingPositionDao.saveReadingPosition(readingPosition)
    }
}
