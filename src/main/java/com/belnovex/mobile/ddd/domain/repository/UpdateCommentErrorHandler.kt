/*
 * Turns any update-comment failure into an emitted Error result, wrapping the throwable in an
 * Exception.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

/**
 *  UpdateComment 에 대한 에러 handler.
 */
internal suspend fun FlowCollector<JEResult<Boolean>>.handleUpdateCommentError(e: Throwable) {
    emit(JEResult.Error(Exception(e)))
}
