/*
 * Forwards bookmark, favorite and recommendation actions to ToolbarRepository, each taking
 * executionInfo and fields. It returns the repository results unchanged, with no state or ordering
 * between the calls.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.repository.ToolbarRepository

/**
 * The repository is the only state, and no validation of fields happens before forwarding.
 */
class ToolbarService(private val toolbarRepository: ToolbarRepository) {
    // 북마크 추가
    suspend fun bookmark(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        toolbarRepository.bookmark(executionInfo, fields)

    // 즐겨찾기 등록 및 삭제
    suspend fun favorite(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
            toolbarRepository.favorite(executionInfo, fields)

    // 추천 혜택 기능
    suspend fun recommendChapter(executionInfo: UseCaseExecutionInfo, fields: Map<String, String>) =
        toolbarRepository.recommendChapter(executionInfo, fields)

}
