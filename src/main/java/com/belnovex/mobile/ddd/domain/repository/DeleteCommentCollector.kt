/*
 * Emits JEResult.Success(true) for every upstream value and ignores what the value contains, so
 * any value that arrives counts as success.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteCommentCollector<T>(private val flow: FlowCollector<JEResult<Boolean>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        flow.emit(JEResult.Success(true))
    }
}
