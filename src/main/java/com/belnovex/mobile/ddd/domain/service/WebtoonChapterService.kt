/*
 * Loads and buys webtoon chapters through WebtoonChapterRepository.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.repository.WebtoonChapterRepository

/**
 * Fields here are Map<String, Any>, not string-only maps as in ChapterService.
 */
class WebtoonChapterService(private val webtoonChapterRepository: WebtoonChapterRepository) {
    /**
     * The service argument is forwarded to the repository, not this.
     */
    suspend fun getBookChapter(
        isIgnoreReaderHistory: Boolean,
        service: WebtoonChapterService,
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, Any>
    ) = webtoonChapterRepository.getBookChapter(isIgnoreReaderHistory, service, executionInfo, fields)

    /**
     * No book argument, unlike ChapterService.buyChapter.
     */
    suspend fun buyChapter(executionInfo: UseCaseExecutionInfo, fields: Map<String, Any>) =
        webtoonChapterRepository.buyChapter(executionInfo, fields)
}
