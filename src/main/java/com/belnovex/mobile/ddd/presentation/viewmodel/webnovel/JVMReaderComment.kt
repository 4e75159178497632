/*
 * Runs comment actions for the chapter open in jvmReader by calling CommentUseCase, taking the
 * book code and cid from jvmReader wherever a request needs them. Each method launches a coroutine
 * in viewModelScope, collects the returned flow and runs its callback once for each emitted value.
 * Only getComments, deleteComment and registerComment touch shared state: jvmReader.jeCommentList
 * holds the loaded comment page that the reader shows. registerComment relies on getComments to
 * reload that list after a post.
 */
package com.belnovex.mobile.ddd.presentation.viewmodel.webnovel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnovex.mobile.ddd.application.usecase.CommentUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import kotlinx.coroutines.launch

class JVMReaderComment(
    private val jvmReader: JVMReader,
    private val commentUseCase: CommentUseCase
) : ViewModel() {

    /**
     * Within this class it is only set, to 1, by registerComment; getComments takes its page as an
     * argument and never reads or advances this field.
     */
    var currentPage = 1

    fun blockUser(blockMemberId: String, callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.blockUser(blockMemberId, UseCaseExecutionInfo())
                .collect {
                    callback()
                }
        }
    }

    /**
     * position must be an index into the loaded comments, because removeAt throws when it is out
     * of range. As an example, a totalCnt of "12" becomes "11", and a non-numeric total becomes
     * "0".
     */
    fun deleteComment(commentId: String, position: Int, callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.deleteComment(commentId, UseCaseExecutionInfo())
                .collect {
                    // Only touch the list when one is loaded; decrement the total and drop the removed entry
                    jvmReader.jeCommentList.value?.let { current ->
                        jvmReader.jeCommentList.value = jvmReader.jeCommentList.value?.copy(
                            totalCnt = (current.totalCnt.toIntOrNull()?.minus(1)
                                ?: 0).toString()
                        )?.apply {
                            (comments as MutableList).removeAt(position)
                        }
                    }
                    // Runs even when no list was loaded and nothing was changed.
                    callback()
                }
        }
    }

    /**
     * With addComments false, the fetched page replaces whatever list is loaded.
     */
    fun getComments(page: Int, addComments: Boolean = false) {
        viewModelScope.launch {
            commentUseCase.getFirstComments(jvmReader.book.bookCode, jvmReader.cid, page, UseCaseExecutionInfo())
                .collect { commentList ->
                    if (addComments) {
                        // Appending puts the new page after the loaded comments, e.g. new [c, d]
                        // with loaded [a, b] gives [a, b, c, d]. If no list or no comments are
                        // loaded yet, this stores null and the fetched page is dropped.
                        jvmReader.jeCommentList.value = jvmReader.jeCommentList.value?.comments?.let { existingComments ->
                            commentList.copy(comments = (existingComments + commentList.comments).toMutableList())
                        }
                    } else {
                        jvmReader.jeCommentList.value = commentList
                    }
                }
        }
    }

    /**
     * Both overloads share a name. This one calls getMessageWriteable, ignores the emitted value
     * and just signals completion.
     */
    fun getMessageSendable(callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.getMessageWriteable(UseCaseExecutionInfo())
                .collect {
                    callback()
                }
        }
    }

    /**
     * Unlike the overload above, this passes each emitted JEAPIError on to the callback, so the
     * caller can check the result.
     */
    fun getMessageSendable(receiverNickname: String, callback: (JEAPIError) -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.getMessageSendable(receiverNickname, UseCaseExecutionInfo())
                .collect {
                    callback(it)
                }
        }
    }

    fun registerComment(comment: String, callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.registerComment(jvmReader.book.bookCode, jvmReader.cid, comment, UseCaseExecutionInfo())
                .collect {
                    // Going back to page 1 and refetching without addComments replaces the list,
                    // so the new comment shows up. getComments starts its own coroutine and
                    // returns at once, so callback runs before the refreshed list arrives.
                    currentPage = 1
                    getComments(currentPage)
                    callback()
                }
        }
    }

    fun reportComment(
        penaltyID: String,
        penaltyName: String,
        comment: String,
        memo: String = "",
        commentIdx: String = "",
        callback: () -> Unit = {}
    ) {
        viewModelScope.launch {
            // memo and commentIdx default to empty when the caller omits them. The book code and
            // cid always come from the current reader.
            commentUseCase.reportComment(
                penaltyID = penaltyID,
                penaltyName = penaltyName,
                comment = comment,
                bookCode = jvmReader.book.bookCode,
                cid = jvmReader.cid,
                memo = memo,
                commentIdx = commentIdx,
                UseCaseExecutionInfo()
            ).collect {
                callback()
            }
        }
    }

    fun reportCommentCheck(
        reportType: String,
        penaltyId: String,
        commentIdx: String = "",
        callback: () -> Unit = {}
    ) {
        viewModelScope.launch {
            // The book code fills both reportIdx and bookCode.
            commentUseCase.reportCommentCheck(
                reportType = reportType,
                reportIdx = jvmReader.book.bookCode,
                penaltyId = penaltyId,
                cid = jvmReader.cid,
                bookCode = jvmReader.book.bookCode,
                commentIdx = commentIdx,
                executionInfo = UseCaseExecutionInfo()
            ).collect {
                callback()
            }
        }
    }

    fun sendMessage(receiverNickname: String, content: String, callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.sendMessage(receiverNickname, content, UseCaseExecutionInfo())
                .collect {
                    callback()
                }
        }
    }

    /**
     * Does not touch jeCommentList, so any change on screen is left to the callback.
     */
    fun updateComment(commentId: String, comment: String, callback: () -> Unit = {}) {
        viewModelScope.launch {
            commentUseCase.updateComment(commentId, comment, UseCaseExecutionInfo())
                .collect {
                    callback()
                }
        }
    }

}
