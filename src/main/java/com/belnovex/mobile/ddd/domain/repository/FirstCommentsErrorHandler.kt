/*
 * Emits a first-comments failure as JEResult.Error, with the cause wrapped in a new Exception, so
 * collectors receive a value instead of an exception.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class FirstCommentsErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<JEResult<JECommentList>>, cause: Throwable) {
        flow.emit(JEResult.Error(Exception(cause)))
    }
}
