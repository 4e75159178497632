/*
 * Emits JEResult.Success(true) for every upstream value and never inspects it, so any value that
 * arrives counts as the check passing.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class ReportCommentCheckCollector<T>(private val flow: FlowCollector<JEResult<Boolean>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        flow.emit(JEResult.Success(true))
    }
}
