/*
 * Parses each JSON string into a JEAPIError and emits the parsed object as JEResult.Success, so
 * the parsed body is the payload.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.google.gson.Gson
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class MessageSendableCollector<T>(private val flow: FlowCollector<JEResult<JEAPIError>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // When Gson returns null, as it does for null input, an Error is emitted and the method
        // returns without emitting a Success.
        val jmStatus = Gson().fromJson(value as String?, JEAPIError::class.java)
            ?: return flow.emit(JEResult.Error(Exception("jmStatus is null")))
        flow.emit(JEResult.Success(jmStatus))
    }
}
