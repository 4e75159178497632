/*
 * Emits a report-comment failure as JEResult.Error, with the cause wrapped in a new Exception,
 * instead of rethrowing it.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class ReportCommentErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<JEResult<Boolean>>, cause: Throwable) {
        flow.emit(JEResult.Error(Exception(cause)))
    }
}
