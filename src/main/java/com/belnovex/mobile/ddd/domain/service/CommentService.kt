/*
 * Passes comment and notice operations to CommentRepository and returns each result unchanged.
 * Covered operations include loading, registering, editing and deleting comments, reporting them,
 * blocking users and sending messages. None of the methods holds state or depends on another, so
 * any order between calls is up to callers. For example, reportCommentCheck before reportComment,
 * or getMessageWriteable and getMessageSendable before sendMessage, are separate calls. None of
 * these checks is applied automatically when the action method runs.
 */
package com.belnovex.mobile.ddd.domain.service

import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.repository.CommentRepository

/**
 * The repository is the only field, and every method takes executionInfo plus a string-to-string
 * fields map that is forwarded untouched.
 */
class CommentService(private val commentRepository: CommentRepository) {
    /**
     * Loads the first set of comments; any paging or filtering has to be supplied through fields.
     */
    suspend fun getFirstComments(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.getFirstComments(executionInfo, fields)

    // 공지/댓글 삭제
    suspend fun deleteComment(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.deleteComment(executionInfo, fields)

    // 공지/댓글 수정
    suspend fun updateComment(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.updateComment(executionInfo, fields)

    // 유저 차단
    suspend fun blockUser(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.blockUser(executionInfo, fields)

    // 댓글 신고하기
    suspend fun reportComment(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.reportComment(executionInfo, fields)

    // 신고하기 전 확인 (공지)
    suspend fun reportCommentCheck(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.reportCommentCheck(executionInfo, fields)

    // 공지 등록
    suspend fun registerComment(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.registerComment(executionInfo, fields)

    // 쪽지 보내기
    suspend fun sendMessage(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.sendMessage(executionInfo, fields)

    // 쪽지 작성 가능 여부
    suspend fun getMessageWriteable(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.getMessageWriteable(executionInfo, fields)

    // 쪽지 보내기 체크
    suspend fun getMessageSendable(
        executionInfo: UseCaseExecutionInfo,
        fields: Map<String, String>
    ) = commentRepository.getMessageSendable(executionInfo, fields)
}
