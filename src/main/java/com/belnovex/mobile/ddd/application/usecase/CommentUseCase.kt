/*
 * Wraps the comment, message, block and report requests in cold flows that each collector reruns.
 * Every method copies the same steps: it starts from the network's base parameters for the
 * activity, adds its own string keys, then collects the matching service flow. It forwards only
 * the data of JEResult.Success. On JEResult.Error it logs the exception's message and shows the
 * API error dialog on the same activity, emitting nothing. Collectors therefore get values only on
 * success, and a failed call simply completes empty. The only shared state is the three
 * constructor dependencies; no call order between methods is required.
 */
package com.belnovex.mobile.ddd.application.usecase

import android.app.Activity
import android.util.Log
import com.belnovex.mobile.ddd.domain.entity.JEBlockUserStatus
import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.domain.service.CommentService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The activity has two roles: it is passed to baseParameters and it hosts the error dialog. A
 * method collected after the activity is gone still uses it for both.
 */
class CommentUseCase(
    private val activity: Activity,
    private val commentService: CommentService,
    private val belnovexNetwork: BelnovexNetwork
) {

    // ---------- book_comment_delete.joa : 코멘트 삭제 ---------- //
    suspend fun deleteComment(
        commentId : String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Boolean> = flow {

        // The base map is filled before the request keys are set, so a request key with the same
        // name as a base key replaces the base value.
        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["comment_id"] = commentId

        commentService.deleteComment(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                // Each Success the service emits is re-emitted, so a service that emits several
                // results yields several values here.
                emit(result.data)
            } else if (result is JEResult.Error) {
                // The detail text goes in as the log tag and "fail" as the message. If the
                // exception is null, the safe call puts the text "null" into the tag.
                Log.e("api_url: book_comment_delete.joa / message: ${result.exception?.localizedMessage}" ,"fail")
                // The error branch shows the dialog but emits nothing, so a caller waiting on the
                // first value sees the flow end with no element. Any result that is neither
                // Success nor Error is dropped without a log or a dialog.
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }



    // ---------- Message 전송 가능 여부 체크 ---------- //
    suspend fun getMessageSendable(
        receiverNickname : String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JEAPIError> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["receiver_nickname"] = receiverNickname

        commentService.getMessageSendable(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                // Sendability comes back as a JEAPIError carried inside Success. Callers read the
                // answer from that emitted object, not from the Error branch, which only triggers
                // the dialog.
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api: messageSendableCheck / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- Message 작성 가능 여부 체크 ---------- //
    suspend fun getMessageWriteable(
        executionInfo: UseCaseExecutionInfo
    ): Flow<Int> = flow {

        // This request sends only the base parameters and adds no keys of its own.
        val parameters = belnovexNetwork.baseParameters(activity)
        commentService.getMessageWriteable(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api: messageWriteableCheck / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 작가와의 대화 Message 목록 불러오기 ---------- //
    suspend fun getFirstComments(
        bookCode: String,
        cid: String,
        page: Int,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JECommentList> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["cid"] = cid
        parameters["book_code"] = bookCode
        // Every parameter value is a string, so the page number is converted, for example page 2
        // becomes "2".
        parameters["page"] = page.toString()

        commentService.getFirstComments(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                // The same book_comment.joa label also appears in registerComment and
                // updateComment, so a log line alone does not show which of the three failed.
                Log.e("api_url: book_comment.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 목차 코멘트 등록 ---------- //
    suspend fun registerComment(
        bookCode: String,
        cid: String,
        comment: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Boolean> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["cid"] = cid
        parameters["book_code"] = bookCode
        // The comment text is put into the map as given, with no trimming or length check here.
        parameters["comment"] = comment

        commentService.registerComment(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api_url: book_comment.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 회원 차단 ---------- //
    suspend fun blockUser(
        blockMemberId: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<JEBlockUserStatus> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        // The server's answer arrives as a JEBlockUserStatus rather than a Boolean, so callers can
        // read the resulting status.
        parameters["block_member_id"] = blockMemberId

        commentService.blockUser(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api_url: member_block.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 코멘트 또는 회원 신고 --------- //
    suspend fun reportComment(
        penaltyID: String,
        penaltyName: String,
        comment: String,
        bookCode: String,
        cid: String = "",
        memo: String = "",
        commentIdx: String = "",
        executionInfo: UseCaseExecutionInfo
    ): Flow<Boolean> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["penalty_id"] = penaltyID
        parameters["penalty_name"] = penaltyName
        parameters["comment"] = comment
        parameters["book_code"] = bookCode
        // Optional arguments default to "" and are still set. Every report therefore carries the
        // cid, memo and comment_idx keys, and a report without a chapter sends cid = "".
        parameters["cid"] = cid
        parameters["memo"] = memo
        parameters["comment_idx"] = commentIdx

        commentService.reportComment(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api_url: book_comment_report.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 코멘트 신고 체크 --------- //
    suspend fun reportCommentCheck(
        reportType: String,
        reportIdx: String,
        penaltyId: String,
        cid: String = "",
        bookCode: String = "",
        commentIdx: String = "",
        executionInfo: UseCaseExecutionInfo
    ): Flow<Boolean> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["report_type"] = reportType
        parameters["report_idx"] = reportIdx
        parameters["penalty_id"] = penaltyId
        // As in reportComment, unused optional keys are sent as empty strings rather than left
        // out, so the request always has six extra keys.
        parameters["cid"] = cid
        parameters["book_code"] = bookCode
        parameters["comment_idx"] = commentIdx

        commentService.reportCommentCheck(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api_url: report_check.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- Message 전송 --------- //
    suspend fun sendMessage(
        receiverNickname: String,
        content: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Int> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        parameters["receiver_nickname"] = receiverNickname
        parameters["content"] = content

        commentService.sendMessage(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                // The emitted Int is whatever result code the service returns; this layer does not
                // interpret it.
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api: messageSend / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }

    // ---------- 코멘트 업데이트 --------- //
    suspend fun updateComment(
        commentId: String,
        comment: String,
        executionInfo: UseCaseExecutionInfo
    ): Flow<Boolean> = flow {

        val parameters = belnovexNetwork.baseParameters(activity)
        // The comment_id key is the same one deleteComment uses, and the new text is sent
        // alongside it under the same comment key that registerComment uses.
        parameters["comment_id"] = commentId
        parameters["comment"] = comment

        commentService.updateComment(executionInfo, parameters).collect { result ->
            if (result is JEResult.Success) {
                emit(result.data)
            } else if (result is JEResult.Error) {
                Log.e("api_url: book_comment.joa / message: ${result.exception?.localizedMessage}", "fail")
                BelnovexAlertDialog.apiErrorDialog(activity)
            }
        }
    }
}
