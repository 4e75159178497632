/*
 * Emits a message-sendable failure as JEResult.Error, with the original cause wrapped in a new
 * Exception, so the flow ends with a value instead of a throw.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class MessageSendableErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<JEResult<JEAPIError>>, cause: Throwable) {
        flow.emit(JEResult.Error(Exception(cause)))
    }
}
