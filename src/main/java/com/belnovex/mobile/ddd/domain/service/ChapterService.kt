/*
 * Forwards book and chapter operations (load, buy, rent, unblock, index, recommendations) to
 * ChapterRepository without adding logic, so results and failures are whatever the repository
 * produces.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.repository.ChapterRepository

/**
 * Holds no state besides the repository, so one instance can serve any number of calls.
 */
class ChapterService(private val chapterRepository: ChapterRepository) {
    /**
     * The ChapterService argument is passed to the repository rather than using this, so the
     * repository gets whichever instance the caller supplies; mode, isOnDemand and
     * isIgnoreReaderHistory are not checked here.
     */
    suspend fun getBookChapter(
        mode: Int,
        book: JEBook?,
        isIgnoreReaderHistory: Boolean,
        isOnDemand: Boolean,
        service: ChapterService,
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = chapterRepository.getBookChapter(mode, book, isIgnoreReaderHistory, isOnDemand, service, executionInfo, fields)

    /**
     * Takes the same service parameter as getBookChapter.
     */
    suspend fun getBook(service: ChapterService, executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.getBook(service, executionInfo, fields)

    /**
     * The book comes first here but second in the repository call; a null book is passed on
     * unchecked.
     */
    suspend fun buyChapter(book: JEBook?, executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.buyChapter(executionInfo, book, fields)

    /**
     * Unlike buyChapter, no book is passed, so everything the repository needs must be in fields.
     */
    suspend fun rentChapter(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.rentChapter(executionInfo, fields)

    suspend fun unblockBook(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.unblockBook(executionInfo, fields)

    /**
     * The executionInfo and fields are passed through unchanged, as in the other methods.
     */
    suspend fun sendBookIndex(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.sendBookIndex(executionInfo, fields)

    /**
     * The result type is inferred from the repository method.
     */
    suspend fun getRecommendBookList(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        chapterRepository.getRecommendBookList(executionInfo, fields)
}
