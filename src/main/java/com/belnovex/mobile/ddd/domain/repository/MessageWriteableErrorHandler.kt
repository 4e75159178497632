/*
 * Emits a message-writeable failure as JEResult.Error, with the cause wrapped in a new Exception,
 * instead of rethrowing it.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class MessageWriteableErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<JEResult<Int>>, cause: Throwable) {
        flow.emit(JEResult.Error(Exception(cause)))
    }
}
