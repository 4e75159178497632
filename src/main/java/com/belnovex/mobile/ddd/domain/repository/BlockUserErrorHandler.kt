/*
 * Turns a block-user failure into a value: the cause is wrapped in a new Exception and emitted as
 * JEResult.Error instead of being rethrown.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.domain.entity.JEBlockUserStatus
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class BlockUserErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<JEResult<JEBlockUserStatus>>, cause: Throwable) {
        flow.emit(JEResult.Error(Exception(cause)))
    }
}
