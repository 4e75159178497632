/*
 * Parses a send-message JSON reply with Gson and emits its status code as an Int result.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.google.gson.Gson
import com.belnovex.mobile.ddd.domain.model.JMStatus
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

/**
 *  SendMessage status 를 받으면 emit 해주는 collector.
 */
internal suspend fun FlowCollector<JEResult<Int>>.emitSendMessageStatus(json: String) {
    // Gson returns null for empty input; this branch emits an Error then instead of dereferencing
    // null.
    val jmStatus = Gson().fromJson(json, JMStatus::class.java) ?: run {
        emit(JEResult.Error(Exception("jmStatus is null")))
        return
    }
    emit(JEResult.Success(jmStatus.status))
}
