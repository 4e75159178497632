/*
 * Parses each JSON string into a JMStatus and emits only its integer status field as
 * JEResult.Success.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.google.gson.Gson
import com.belnovex.mobile.ddd.domain.model.JMStatus
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class MessageWriteableCollector<T>(private val flow: FlowCollector<JEResult<Int>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // When Gson returns null, as it does for null input, an Error is emitted instead and
        // status is never read.
        val jmStatus = Gson().fromJson(value as String?, JMStatus::class.java)
            ?: return flow.emit(JEResult.Error(Exception("jmStatus is null")))
        flow.emit(JEResult.Success(jmStatus.status))
    }
}
