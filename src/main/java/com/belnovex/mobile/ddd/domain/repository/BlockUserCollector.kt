/*
 * Turns each upstream value, expected to be a JSON string, into a JEBlockUserStatus, calls its
 * parseData, and emits it downstream as JEResult.Success.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.google.gson.Gson
import com.belnovex.mobile.ddd.domain.entity.JEBlockUserStatus
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class BlockUserCollector<T>(private val flow: FlowCollector<JEResult<JEBlockUserStatus>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every emitted value must be a String or null, because any other type makes this cast
        // throw.
        val jsonString = value as String?
        val status = Gson().fromJson(jsonString, JEBlockUserStatus::class.java)
        status.parseData()
        flow.emit(JEResult.Success(status))
    }
}
